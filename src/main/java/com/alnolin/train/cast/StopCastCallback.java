/*
 * Receives the result of stopping a screen cast. On success it sets the cast control state to 1,
 * which TvDeviceDialog.togglePlayback treats as needing a fresh cast. On failure it shows a toast
 * with the error text.
 */
package com.alnolin.train.cast;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.manager.ControlManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

class StopCastCallback implements ControlCallback {
    final TvDeviceDialog owner;

    StopCastCallback(TvDeviceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ControlManager.getInstance().setState(1);

    }

    @Override
    public void onError(int i, String s) {
        ToastUtils.show(ProjectContext.instance, String.format("Stop cast failed %s", s));
    }
}
