/*
 * Responds to a pull-to-refresh gesture in the device dialog: the spinner is cleared at once, and
 * the device list is disabled only while the owner's refresh call runs.
 */
package com.alnolin.train.cast;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener  implements SwipeRefreshLayout.OnRefreshListener{
    final  TvDeviceDialog  owner;

    RefreshListener(TvDeviceDialog owner) {
        this. owner=owner;
    }

    @Override
    public void onRefresh() {
        owner.refreshLayout.setRefreshing(true);
        owner.deviceList.setEnabled(false);
        owner.refreshLayout.setRefreshing(false);
        owner.refresh();
        owner.deviceList.setEnabled(true);
    }
}
