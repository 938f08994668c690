/*
 * A settings menu. onClick maps each row id to the screen it opens, offers NFC reading or writing
 * through a list dialog, and handles logout after a confirm dialog. Logout disconnects MessageSink
 * if it is connected, then sends the logout request with the current token and clears the local
 * login. It also logs out of instant messaging, opens LoginActivity and finishes every other
 * activity. onDateReceiver closes this screen when a broadcast carries the task id
 * "updata_change_phone".
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.SilentResultCallback;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.tlive.im.util.TimUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.ActivityStack;

public class SettingActivity extends BaseActivity {
    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle(getString(R.string.SettingActivity_text1));
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.mineData) {
            startActivity(new Intent(this, MineDataActivity.class));
        } else if (i == R.id.bindingTv) {
            startActivity(new Intent(this, AccountBindingActivity.class));
        } else if (i == R.id.faceTv) {
            startActivity(new Intent(this, AccountFaceActivity.class));
        } else if (i == R.id.NFCTv) {
            //选择NFC读取或写入

            DialogHelper.getInstance().showListDialog(this,
                    new String[]{"NFC读取", "NFC写入"},
                    i1 -> {
                        // Index 0 is the first list entry (read) and 1 the second (write). Any
                        // other index opens nothing.
                        if (i1 == 0) {
                            try {
                                // The NFC screens are looked up by class name at run time. If the
                                // class is not present, the exception is printed and no screen
                                // opens.
                                startActivity(new Intent(this,
                                        Class.forName("com.alnolin.app.ui.NfcReadActivity")));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else if (i1 == 1) {
                            try {
                                startActivity(new Intent(this,
                                        Class.forName("com.alnolin.app.ui.NfcWriteActivity")));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (i == R.id.clearTv) {
            startActivity(new Intent(this, ClearCacheActivity.class));
        } else if (i == R.id.tickTv) {
            startActivity(new Intent(this, IdeaActivity.class));
        } else if (i == R.id.aboutTv) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (i == R.id.loginOut) {
            DialogHelper.getInstance().showConfirmDialog(this
                    , getResources().getString(R.string.SettingActivity_text8)
                    , getResources().getString(R.string.Cancel)
                    , getResources().getString(R.string.exit)
                    , result -> {
                        // Only the RIGHT result continues; any other result leaves the user logged
                        // in.
                        if (result == DialogHelper.ConfirmResult.RIGHT) {
                            // The disconnect is attempted only while MessageSink reports a
                            // connection.
                            if (MessageSink.connected) {
                                MessageSink.getInstance().disconnect();
                            }
                            AuthManager authManager = AuthManager.getInstance();
                            // The token is read here, before authManager.logout() below runs.
                            // SilentResultCallback receives the server's answer.
                            ApiClient.getInstance().logout("logout", authManager.getToken2(), SilentResultCallback.instance);
                            authManager.logout();
                            TimUtils.getInstance().imLogout();
                            // LoginActivity is started before the stack is cleared, and it is
                            // excluded from finishAllExcept, so it ends up as the remaining
                            // screen.
                            startActivity(new Intent(this, LoginActivity.class));
                            ActivityStack.getInstance().finishAllExcept(new Class[]{LoginActivity.class});
                        }
                    });
        } else if (i == R.id.notifyTv) {
            startActivity(new Intent(this, NotifySettingActivity.class));
        }
    }

    @Override
    public void onDateReceiver(ResponseData responseData) {
        super.onDateReceiver(responseData);
        // A phone-number change elsewhere closes this screen; other task ids are left to the base
        // class.
        if ("updata_change_phone".equals(responseData.getTaskId())) {
            finish();
        }
    }
}
