package com.alnolin.mine.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.StudentStatusAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

/**
 * 学员详情: a coach's student (or a user asking to become one), opened with the student's user_id
 * under "intent_string": the profile from user/getUserinfo, and under it the student's training
 * records as the coach sees them (trainer/getStudentSports for that user).
 */
public class StudentDetailActivity extends BaseActivity {
    public static final String TAG = StudentDetailActivity.class.getName();

    private UniversalListView listView;
    private CommonViewHolder headHolder;
    private String userId;

    @Override
    protected int setContentById() {
        return R.layout.activity_student_detail;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("学员详情");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
        listView = (UniversalListView) viewUtils.getView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        headHolder = CommonViewHolder.create(this, R.layout.layout_student_detail_head);
        listView.getListView().addHeaderView(headHolder.getItemView());
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("intent_string");
        ApiClient.getInstance().fetchUserInfo("studentDetail", AuthManager.getInstance().getToken2(), userId, "", true,
                data -> ApiClient.getInstance().handleResponse(data, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(data.getResultMap(), "icon_url"),
                                (ImageView) headHolder.findView(R.id.headIcon));
                        headHolder.setText(R.id.nameTv, JsonMapUtils.getString(data.getResultMap(), "username"));
                        headHolder.setText(R.id.timeTv, "总时长:" + DensityUtil.formatDuration(
                                StringUtils.toInt(JsonMapUtils.getString(data.getResultMap(), "sporttime_count"))));
                        headHolder.setText(R.id.numTv, "完成训练:" + JsonMapUtils.getString(data.getResultMap(), "training_count"));
                    } else {
                        ToastUtils.showException(code);
                    }
                }));

        // The same records as the coach centre's list, narrowed to this student.
        Map<String, Object> params = ApiClient.getInstance().buildTokenPageQuery();
        params.put("user_id", userId);
        ListRequest request = new ListRequest();
        request.setServiceName(TAG);
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys("student_sports");
        request.setParams(params);
        request.setMethodName("https://api.sportclub.example/sportclub/trainer/getStudentSports");
        request.setCacheOnly(false);
        listView.bindRequest(request, new StudentStatusAdapter(this), true);
    }

    @Override
    public void onClick(View v) {
    }
}
