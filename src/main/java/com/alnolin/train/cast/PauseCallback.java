/*
 * Handles the outcome of a pause request to the cast target: success records state 2 in the shared
 * ControlManager, while failure leaves the state as it was and shows the error in a toast.
 */
package com.alnolin.train.cast;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.manager.ControlManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

class PauseCallback implements ControlCallback {
    final TvDeviceDialog owner;

    PauseCallback(TvDeviceDialog owner) {
        this.owner=owner;
    }

    @Override
    public void onSuccess() {
        ControlManager.getInstance().setState(2);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String s = String.format("Pause cast failed %s", errorMsg);
        ToastUtils.show(ProjectContext.instance, s);
    }

}
