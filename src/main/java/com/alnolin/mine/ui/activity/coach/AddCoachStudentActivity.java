/*
 * Lets the user look up a coach or a student by phone number or name and lists the matches,
 * switching every label, request and adapter on the int extra "intent_int" (0 means coach, any
 * other value means student). initView reads that extra into type and binds the views. initData
 * then sets the hint, the Enter-key handler and the one adapter that matches type, so it must run
 * after initView. Both the Enter key and the nav bar's right text call search, which fills the
 * list with the server's results.
 */
package com.alnolin.mine.ui.activity.coach;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.AddStudentAdapter;
import com.alnolin.mine.adapter.TrainerAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

public class AddCoachStudentActivity extends BaseActivity {

    private CommonNavBar navBar;
    private EditText keywordEdit;
    private ListView listView;
    /**
     * 0 selects coach mode and any other value selects student mode. Only the adapter for the
     * chosen mode is ever created, so type must not change after initData.
     */
    private int type;
    private TrainerAdapter trainerAdapter;
    private AddStudentAdapter studentAdapter;

    @Override
    public void onClick(View v) {

    }

    public void search() {
        // An empty keyword shows a prompt and returns before the loading indicator is shown, so no
        // request is sent.
        if (TextUtils.isEmpty(keywordEdit.getText().toString())) {
            ToastUtils.show(ProjectContext.instance, type == 0 ? "请输入教练的手机号或名字" : "请输入学员的手机号或名字");
            return;
        }
        showLoding();
        if (type == 0) {
            ApiClient.getInstance().searchTrainer("seachCoach", keywordEdit.getText().toString(),
                    response -> ApiClient.getInstance().handleResponse(response, code -> {
                        // The loading indicator is closed before the code is checked, so it closes
                        // on failure as well as on success.
                        closeLoding();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            // Clearing first keeps the results of an earlier search out of the
                            // list.
                            trainerAdapter.clear();
                            // In coach mode the rows come from the "trainers" list in the result
                            // map.
                            trainerAdapter.addAll(
                                    JsonMapUtils.getList(response.getResultMap(), "trainers"
                                    ));

                        } else {
                            ToastUtils.showException(code);
                        }
                    }));
        } else {
            ApiClient.getInstance().searchUser("seachCoach", keywordEdit.getText().toString(),
                    response -> ApiClient.getInstance().handleResponse(response, code -> {
                        closeLoding();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            studentAdapter.clear();
                            // Student mode reads the "users" list instead.
                            studentAdapter.addAll(JsonMapUtils.getList(response.getResultMap(),
                                    "users"));

                        } else {
                            ToastUtils.showException(code);
                        }
                    }));
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_add_coach;
    }

    @Override
    protected void initData() {
        keywordEdit.setHint(type == 0 ? "请输入教练的手机号或名字" : "请输入学员的手机号或名字");
        keywordEdit.setOnKeyListener((v, keyCode, event) -> {
            // Only the ACTION_DOWN of Enter starts a search, so one key press sends one request.
            // Returning true consumes that event, and other keys fall through to the EditText.
            if (keyCode == KeyEvent.KEYCODE_ENTER //修改回车键功能
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
                return true;
            }
            return false;
        });

        if (type == 0) {
            trainerAdapter = new TrainerAdapter(this);
            listView.setAdapter(trainerAdapter);
        } else {
            studentAdapter = new AddStudentAdapter(this);
            listView.setAdapter(studentAdapter);
        }
    }

    @Override
    protected void initView() {
        // With the default of 0, a launch without the extra opens in coach mode.
        type = getIntent().getIntExtra("intent_int", 0);
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle(type == 0 ? "添加教练" : "添加学员");
        keywordEdit = (EditText) viewUtils.getView(R.id.et_keyword);
        listView = (ListView) viewUtils.getView(R.id.listView);

        //右边TextView的文本和颜色
        navBar.setRightText("搜索");
        navBar.setRightTextColor(R.color.blue);
        // The right text runs the same search as Enter, and LEFT_FIRST closes the screen.
        navBar.setOnNavBarClick(cxNavBarPosition -> {
            if (cxNavBarPosition == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                //右边文本按钮的点击
                search();
            } else if (cxNavBarPosition == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                //左边按钮点击事件
                finish();
            }
        });
    }
}
