package com.alnolin.mine.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 意见反馈: sends what the user writes, with an optional way to reach them, to
 * user/userFeedback. An empty text is not sent.
 */
public class IdeaActivity extends BaseActivity {

    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_idea;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("意见反馈");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.submitTv) {
            return;
        }
        String content = viewUtils.getText(R.id.contentEt).toString().trim();
        String contact = viewUtils.getText(R.id.contactEt).toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(ProjectContext.instance, "请输入反馈内容");
            return;
        }
        showLoding();
        ApiClient.getInstance().submitFeedback("userFeedback", content, contact,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "提交成功，感谢您的反馈");
                        finish();
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }
}
