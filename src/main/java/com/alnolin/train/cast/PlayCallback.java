/*
 * Handles the outcome of a play request to the cast target: success records state 3 in the shared
 * ControlManager, while failure leaves the state unchanged and shows the error text in a toast.
 */
package com.alnolin.train.cast;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.manager.ControlManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

class PlayCallback implements ControlCallback {
    final  TvDeviceDialog  owner;

    PlayCallback( TvDeviceDialog  owner) {
        this. owner=owner;
    }

    @Override
    public void onSuccess() {
        ControlManager.getInstance().setState(3);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String s = String.format("Play cast failed %s", errorMsg);
        ToastUtils.show(ProjectContext.instance, s);
    }
}
