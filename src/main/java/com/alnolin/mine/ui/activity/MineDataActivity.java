package com.alnolin.mine.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 个人资料: the nickname and sex as stored at sign-in. Each change goes to user/updateUserinfo
 * one field at a time; once the server has it the stored profile is reloaded, which tells the
 * other screens ("updata_user_info").
 */
public class MineDataActivity extends BaseActivity {

    private static final String[] SEXES = {"男", "女"};

    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_mine_data;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("个人资料");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
        showProfile();
    }

    private void showProfile() {
        AuthManager auth = AuthManager.getInstance();
        ImageLoader.loadDefaultHead(this, auth.getCacheValue("icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
        viewUtils.setText(R.id.nameEt, auth.getCacheValue("username"));
        viewUtils.setText(R.id.sexTv, sexName(auth.getCacheValue("sex")));
    }

    /**
     * "1" is male and "2" female; anything else is not set.
     */
    static String sexName(String sex) {
        if ("1".equals(sex)) {
            return SEXES[0];
        } else if ("2".equals(sex)) {
            return SEXES[1];
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveTv) {
            String name = viewUtils.getText(R.id.nameEt).toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(ProjectContext.instance, "请输入昵称");
                return;
            }
            save("username", name);
        } else if (v.getId() == R.id.sexLayout) {
            DialogHelper.getInstance().showListDialog(this, SEXES, index -> save("sex", String.valueOf(index + 1)));
        }
    }

    private void save(String field, String value) {
        showLoding();
        ApiClient.getInstance().updateUserInfo("updateUserinfo", AuthManager.getInstance().getToken2(), field, value,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "保存成功");
                        AuthManager.getInstance().refreshUserInfo();
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    @Override
    public void onDateReceiver(ResponseData responseData) {
        super.onDateReceiver(responseData);
        if ("updata_user_info".equals(responseData.getTaskId())) {
            showProfile();
        }
    }
}
