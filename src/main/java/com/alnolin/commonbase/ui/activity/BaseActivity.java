/*
 * Shared base for the app's activities. Before the camera or gallery is opened, it checks the
 * runtime permission and, if it is missing, shows a confirm dialog that requests it. It adds
 * helpers for toasts, the loading dialog and the status bar colour. It ends the current sport
 * device session when a "close_train_blue" message carries the same MAC id. MobclickAgent is told
 * about each page start and end on resume and pause, and the translucent status bar flag is added
 * after the content view is set.
 */
package com.alnolin.commonbase.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.WindowManager;

import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.umeng.analytics.MobclickAgent;
import com.ralrolor.projectframe.base.ProjectActivity;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.NetCacheConfig.ResultCallback;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.ToastUtils;

public abstract class BaseActivity extends ProjectActivity {

    @Override
    public void cameraPhoto(ResultCallback callback) {
        // Without camera permission, the callback is not used on this path and super.cameraPhoto
        // is not called; agreeing only starts a permission request with request code 100.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.getInstance().showConfirmDialog(this, "应用需要请求相机权限，调用相机进行图片拍摄，用于上传图片信息", "取消", "确定", new DialogHelper.DialogListener() {
                @Override
                public void onResult(DialogHelper.ConfirmResult result) {
                    // RIGHT is the right-hand button, which is passed as "确定" here.
                    if (result == DialogHelper.ConfirmResult.RIGHT) {
                        DensityUtil.requestPermissions(BaseActivity.this, 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
        } else {
            super.cameraPhoto(callback);
        }
    }

    @Override
    public void systemPhoto() {
        // Only storage permission is checked for picking an existing image; the camera path also
        // asks for storage.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.getInstance().showConfirmDialog(this, "应用需要请求储存权限，获取本地图片，用于上传图片信息", "取消", "确定", new DialogHelper.DialogListener() {
                @Override
                public void onResult(DialogHelper.ConfirmResult result) {
                    if (result == DialogHelper.ConfirmResult.RIGHT) {
                        DensityUtil.requestPermissions(BaseActivity.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
        } else {
            super.systemPhoto();
        }
    }

    @Override
    public void notifyActivity() {}

    public void toast(int resourceId) {
        ToastUtils.showResource(resourceId);
    }

    public void toast(String text) {
        ToastUtils.show(ProjectContext.instance, text);
    }

    public void showLoding() {
        showLoding(false);
    }

    public void showLoding(boolean closeByBackPressed) {
        DialogHelper.getInstance().showLoading(this, closeByBackPressed);
    }

    public void closeLoding() {
        DialogHelper.getInstance().closeLoading();
    }

    public void changeStatusBarColor(int colorId) {
        getWindow().setStatusBarColor(ProjectContext.resources.getColor(colorId));
    }

    /**
     * This overloads Object.getClass() rather than replacing it; it returns null when the name
     * cannot be loaded and logs the error through DensityUtil.logError.
     */
    public Class getClass(String name) {
        Class clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            DensityUtil.logError(e);
        }
        return clazz;
    }

    @Override
    public void onDateReceiver(ResponseData msg) {
        super.onDateReceiver(msg);
        // With the constant on the left, a null task id compares false instead of throwing.
        if ("close_train_blue".equals(msg.getTaskId())) {
            Log.i("Debug-I","  msg  " + msg.getResultString() + "   MacId  " + SportDeviceManager.getInstance().getMacId());
            // Only the session whose MAC id matches the one carried in the message is finished; a
            // message for another device is ignored.
            if (msg.getResultString().equals(SportDeviceManager.getInstance().getMacId())) {
                SportDeviceManager.getInstance().finishSession();
            }
        }
    }


    /**
     * 友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // getClass() here is the no-argument Object method, so each subclass reports its own
        // runtime class name as the page.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    protected void setContentViewAfter() {
        super.setContentViewAfter();
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // OR-ing keeps every existing window flag and adds only the translucent status bar bit.
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
    }
}
