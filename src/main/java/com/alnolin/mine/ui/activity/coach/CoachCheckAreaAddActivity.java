/*
 * Form for adding a field of the type given by "intent_int". It checks the name and capacity,
 * sends addClubField, and on success returns RESULT_OK, which makes CoachCheckAreaActivity reload
 * its grid.
 */
package com.alnolin.mine.ui.activity.coach;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 教练选择场地的添加界面
 */
public class CoachCheckAreaAddActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText lengthEdit;
    /**
     * Passed unchanged to addClubField.
     */
    private int type = 0;//场地类型

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_check_area_add;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("intent_int", 0);
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) viewUtils.getView(R.id.et_area_name);
        lengthEdit = (EditText) viewUtils.getView(R.id.et_area_length);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.back) {
            finish();
        } else if (id == R.id.submit) {
            String name = nameEdit.getText().toString();
            String length = lengthEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(ProjectContext.instance, "请输入场地名称");
                return;
            }
            // Empty text and exactly "0" are rejected. For example, "12" passes and is sent as 12.
            if (TextUtils.isEmpty(length) || "0".equals(length)) {
                ToastUtils.show(ProjectContext.instance, "请输入容纳人数");
                return;
            }

            // The capacity goes through Integer.parseInt only after the checks above.
            ApiClient.getInstance().addClubField("addClubField",
                    type, name, Integer.parseInt(length), response -> ApiClient.getInstance().handleResponse(response, code -> {
                        DialogHelper.getInstance().dismiss();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "添加成功!");
                            // The caller checks RESULT_OK together with its request code 1015
                            // before it refetches.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the form stays open with its input still in place, so the
                            // user can send again.
                            ToastUtils.showException(code);
                        }
                    }));
        }
    }
}
