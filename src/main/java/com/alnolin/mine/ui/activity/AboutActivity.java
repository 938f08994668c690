/*
 * Shows the installed app version and checks the server for a newer one. initData writes the
 * package version name into the page, then requests version data. A successful reply is kept in
 * updateResult, and when its version_code is newer the check row is restyled and hasUpdate is set.
 * Tapping the check row reads that shared state: with an update it opens UpdateDialog on the
 * stored result map and starts the download from the dialog's confirm callback, otherwise it
 * toasts that the version is current. The two agreement rows open WebActivity pages.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.ui.activity.WebActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.mine.update.AppUpdater;
import com.alnolin.mine.update.UpdateDialog;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

/**
 * @describe 关于
 */
public class AboutActivity extends BaseActivity {

    private CommonNavBar navBar;

    /**
     * Set only after a successful reply with a newer version_code, and by then updateResult is
     * already non-null. Until the reply arrives it stays false, so a tap reports the version as
     * current.
     */
    private boolean hasUpdate;
    private ResponseData updateResult;
    AppUpdater updater;

    @Override
    protected void initData() {
        String versionName = "";
        String packageVersion = "";
        try {
            packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (packageVersion != null && packageVersion.length() > 0) {
                versionName = packageVersion;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            // If getPackageInfo throws, packageVersion is still the empty string, so the page
            // shows an empty version.
            versionName = packageVersion;
        }
        viewUtils.setText2(R.id.versionsTv, versionName);
        ApiClient.getInstance().fetchAppVersion("getUpdata",response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                    updateResult = response;
                    boolean hasNew = AppUpdater.hasNewVersion(JsonMapUtils.getString(response.getResultMap(),"version_code"));
                    if(hasNew){
                        viewUtils.setText2(R.id.checkTv,getString(R.string.There_is_a_new_version));
                        viewUtils.setTextColor2(R.id.checkTv,R.color.color_01);
                        hasUpdate = true;
                    }
                }
            });
        });
    }

    @Override
    protected void initView() {
        navBar = viewUtils.findView(R.id.NavBar);
        navBar.setTitle("关于");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        viewUtils.setOnClickListener2(R.id.checkLayout, this);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.checkLayout) {
            if(hasUpdate) {
                UpdateDialog updateDialog = new UpdateDialog(this, updateResult.getResultMap());
                updateDialog.show();
                // The listener is set after show(). This works because UpdateDialog reads it only
                // when its confirm button is tapped.
                updateDialog.setListener(() -> {
                    updater = new AppUpdater(this);
                    updater.startDownload(updateResult.getResultMap(),new DownloadHandler(AboutActivity.this,updateDialog));
                });
            } else{
                toast(getString(R.string.Is_the_latest_version));
            }
        } else if (vId == R.id.dealTv) {
            //用户协议
            startActivity(new Intent(this, WebActivity.class)
                    .putExtra("intent_string", "http://wx.app.example/useragreement.html")
                    .putExtra("intent_int", "用户协议"));
        } else if (vId == R.id.privacyTv) {
            //隐私政策
            startActivity(new Intent(this, WebActivity.class)
                    .putExtra("intent_string", "http://wx.app.example/privacyagreement.html")
                    .putExtra("intent_int", "隐私政策"));
        }
    }



}
