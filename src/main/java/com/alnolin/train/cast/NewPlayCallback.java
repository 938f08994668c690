/*
 * Reports the result of starting new content on the cast target to the shared ControlManager:
 * success sets state 3 and registers its screen-cast callback, while failure sets state 1 and
 * shows the error message in a toast.
 */
package com.alnolin.train.cast;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.manager.ControlManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

class NewPlayCallback implements ControlCallback {
    final  TvDeviceDialog  owner;

    NewPlayCallback( TvDeviceDialog  owner) {
        this. owner=owner;
    }

    @Override
    public void onSuccess() {
        ControlManager.getInstance().setState(3);
        ControlManager.getInstance().initScreenCastCallback();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ControlManager.getInstance().setState(1);
        String s = String.format("New play cast remote content failed %s", errorMsg);
        ToastUtils.show(ProjectContext.instance, s);
    }
}
