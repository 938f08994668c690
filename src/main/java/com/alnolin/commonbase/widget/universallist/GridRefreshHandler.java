/*
 * Pull-to-refresh handler for a UniversalGridView: a pull either reloads the grid's data or, when
 * refresh is false, only resets the grid's paging.
 */
package com.alnolin.commonbase.widget.universallist;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

class GridRefreshHandler extends PtrDefaultHandler {

    final UniversalGridView gridView;
    final boolean refresh;

    GridRefreshHandler(UniversalGridView gridView, boolean refresh) {
        this.gridView = gridView;
        this.refresh = refresh;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (refresh) {
            gridView.refreshData();
        } else {
            // No reload is started on this path; the grid's height listener, if one is set, is
            // told of the refresh instead.
            gridView.resetPage();
            if (gridView.heightListener != null)
                gridView.heightListener.onRefresh();
        }
    }
}
