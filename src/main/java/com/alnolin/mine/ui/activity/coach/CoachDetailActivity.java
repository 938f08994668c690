/*
 * Shows the coach's own profile page: a header with trainer info, pending student requests, and a
 * paged list of student activity below it. initView builds the header, the nested request list and
 * its adapter; initData binds the student list and fetches the trainer info. Each load of the main
 * list triggers a fetch of pending requests, and accepting one refreshes the main list, which runs
 * that fetch again. Clicks open sharing, student management, coach application and course screens,
 * and a result from the student screen lowers the shown student count.
 */
package com.alnolin.mine.ui.activity.coach;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.ShareManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.NoScrollListView;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.ApplyStudentAdapter;
import com.alnolin.mine.adapter.StudentStatusAdapter;
import com.alnolin.mine.ui.activity.MyStudentActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 教练中心
 */
public class CoachDetailActivity extends BaseActivity implements UniversalListView.ScrollListener {
    /**
     * Main list whose header holds the profile and the request list.
     */
    private UniversalListView listView;
    /**
     * Pending-request list inside the header; it is filled by the main list's callback, not by its
     * own request.
     */
    private NoScrollListView studentListView;
    private CommonViewHolder headHolder;
    /**
     * Holds the pending requests; cleared and refilled on every main list load.
     */
    private ApplyStudentAdapter adapter;
    /**
     * Parsed from student_count in fetchTrainerInfo and lowered by one in onActivityResult.
     */
    private int studentCount;

    private ListRequest listParams;
    /**
     * The share action reads these; they stay null until fetchTrainerInfo succeeds.
     */
    private String userName,iconUrl,userId;
    private View barView,bgView;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_user;
    }

    @Override
    protected void setContentViewAfter() {
        // translucent status bar
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // ORs one more flag into the window attributes, keeping any flags already set.
        attributes.flags = 0x4000000 | attributes.flags;
    }

    @Override
    protected void initView() {
        listView = (UniversalListView) viewUtils.findView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);

        bgView=viewUtils.findView(R.id.bgView);
        barView=viewUtils.findView(R.id.barView);
        // Same sizing as the course detail screen: full width, status bar height plus the dp_50
        // dimension.
        RelativeLayout.LayoutParams barParams=new RelativeLayout.LayoutParams(-1, (int) (DensityUtil.getStatusBarHeight(this)+getResources().getDimension(R.dimen.dp_50)));
        barView.setLayoutParams(barParams);
        headHolder = CommonViewHolder.create(this, R.layout.layout_coach_detail_head);
        headHolder.setText(R.id.studentTv,"我的学员");
        headHolder.setVisible(R.id.stateTv,true);
        // The request list lives inside the header layout, so it is looked up through headHolder.
        studentListView=(NoScrollListView) headHolder.findView(R.id.listView);
        listView.getListView().addHeaderView(headHolder.getItemView());
        // Scroll offsets reach onScrollOffset, which fades the top bar.
        listView.setOnULScrollListener(this);

        // onAccepted refreshes the main list, and that list's callback refetches the pending
        // requests. The visibility set here reflects the adapter's content at this moment.
        adapter=new ApplyStudentAdapter(this, new ApplyStudentAdapter.OnInviteAcceptedListener() {
            @Override
            public void onAccepted() {
                listView.refreshData();
                headHolder.setVisible(R.id.applyStudent,adapter.getAllData().size()>0);
            }
        });
        studentListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getIntent().getStringExtra("intent_string");

        // Kept in a field; refreshData on the list reruns this request.
        listParams = new ListRequest();
        listParams.setServiceName("student_sports");
        listParams.setShowFootView(true);
        listParams.setPageKey("page");
        listParams.setResultKeys("student_sports");
        listParams.setParams(ApiClient.getInstance().buildTokenPageQuery());
        listParams.setMethodName("https://api.sportclub.example/sportclub/trainer/getStudentSports");
        listParams.setAutoLoad(false);
        listParams.setCacheOnly(false);
        // Loading is not automatic; with autoLoad false the list's own logic and refreshData
        // decide when the first page is fetched.
        listView.bindRequest(listParams, new StudentStatusAdapter(this), true);

        // Runs after each main list response; it ignores that data and fetches the pending
        // requests instead.
        listParams.setCallback(data -> {
            ApiClient.getInstance().fetchRequestUsers("getRequestUser", data1 -> {
                ApiClient.getInstance().handleResponse(data1, resultCode -> {
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        // Clearing before addAll keeps repeated loads from duplicating rows; the
                        // applyStudent block is shown only when at least one request exists, and
                        // hidden on failure.
                        adapter.clear();
                        adapter.addAll(JsonMapUtils.getList(data1.getResultMap(), "users"));
                        headHolder.setVisible(R.id.applyStudent, adapter.getAllData().size()>0);
                    } else {
                        headHolder.setVisible(R.id.applyStudent,false);
                    }
                });
            });
        });

        // The loading indicator closes in the response handler, on success and on failure alike.
        showLoding();
        ApiClient.getInstance().fetchTrainerInfo("Userinfo", data -> {
            ApiClient.getInstance().handleResponse(data, storeInfoListNetCacheItem -> {
                closeLoding();
                if (storeInfoListNetCacheItem == NetCacheConfig.ResultCode.SUCCESS) {
                    userName=JsonMapUtils.getString(data.getResultMap(), "name");
                    iconUrl=JsonMapUtils.getString(data.getResultMap(), "icon_url");
                    this.userId=JsonMapUtils.getString(data.getResultMap(), "user_id");
                    // StringUtils.toInt turns the string count into the int used for the header
                    // and for decrements.
                    studentCount= StringUtils.toInt(JsonMapUtils.getString(data.getResultMap(), "student_count"));

                    headHolder.setText(R.id.nameTv, JsonMapUtils.getString(data.getResultMap(), "name"));
                    ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(data.getResultMap(), "icon_url"), (ImageView) headHolder.findView(R.id.headIcon));
                    // Sex "0" hides the icon; "1" shows the male icon and any other value shows
                    // the female one.
                    if ("0".equals(JsonMapUtils.getString(data.getResultMap(), "sex"))) {
                        headHolder.setVisible(R.id.sexIv, false);
                    } else {
                        headHolder.setImageRes(R.id.sexIv, IntentTextHelper.isValueEqual(data, "sex", "1") ? R.drawable.icon_sex_male : R.drawable.icon_sex_famale);
                    }
                    headHolder.setText(R.id.specialTv, IntentTextHelper.newBuilder("专长：").append(JsonMapUtils.getString(data.getResultMap(), "speciality")).toString());
                    IntentTextHelper.setResultText(data,"introduction",headHolder,R.id.introduction);
                    headHolder.setText(R.id.focusTv, ""+studentCount);
                    // Empty counts are shown as "0" rather than an empty text.
                    headHolder.setText(R.id.fansTv, IntentTextHelper.isValueEmpty(data, "advice_count") ? "0" : JsonMapUtils.getString(data.getResultMap(), "advice_count"));
                    headHolder.setText(R.id.statusTv, IntentTextHelper.isValueEmpty(data, "train_count") ? "0" : JsonMapUtils.getString(data.getResultMap(), "train_count"));

                } else {
                    ToastUtils.showException(storeInfoListNetCacheItem);
                    // Without trainer info the page is closed after the error toast.
                    finish();
                }
            });
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.userShare) {
            // Builds the share title from userName and the link from userId plus the cached
            // user_id as the fuid parameter.
            ShareManager.getInstance().share(this, false,
                    IntentTextHelper.appendToString(new StringBuilder(),userName,"的个人主页"),
                    "我在乐动家，来看一看我的运动秀吧！",
                    iconUrl,
                    IntentTextHelper.newBuilder("https://wx.sportclub.example/#/mine/index/").append(userId).append("?fuid=").append(AuthManager.getInstance().getCacheValue("user_id")).toString());
        } else if (id == R.id.inviceStudent) {
            // Opens the invite screen with int extra 1.
            startActivity(new Intent(this,AddCoachStudentActivity.class).putExtra("intent_int",1));
        } else if (id == R.id.focusLayout) {
            // Request code 200 is what onActivityResult checks to update the student count.
            startActivityForResult(new Intent(this,MyStudentActivity.class),200);
        } else if (id == R.id.editTv) {
            showLoding();
            ApiClient.getInstance().fetchTrainerApply("coachCheck", data -> {
                ApiClient.getInstance().handleResponse(data, resultCode -> {
                    closeLoding();
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        // No trainerApply data opens BecomeCoachActivity with the boolean extra
                        // true; otherwise the whole response is handed to CoachCheckActivity.
                        if(IntentTextHelper.isValueEmpty(data,"trainerApply"))
                        {
                            Intent intent = new Intent(this, BecomeCoachActivity.class);
                            intent.putExtra("intent_boolean",true);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(this, CoachCheckActivity.class);
                            intent.putExtra("intent_bean", data);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showException(resultCode);
                        // A failed check closes this profile page too, not only the toast.
                        finish();
                    }
                });
            });
        } else if (id == R.id.ll_course_more) {
            Intent intent = new Intent(this, CoachCourseActivity.class);
            // The two course entries differ only in the int extra: 1 here, 2 below.
            intent.putExtra("intent_boolean", 1);
            startActivity(intent);
        } else if (id == R.id.ll_course_one) {
            Intent intent1 = new Intent(this, CoachCourseActivity.class);
            intent1.putExtra("intent_boolean", 2);
            startActivity(intent1);
        } else if (id == R.id.ll_course_three) {
            startActivity(new Intent(this,CoachCourseAddActivity.class));
        }
    }

    /**
     * Only an OK result with request code 200 is handled; cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // Assumes one student was removed: a count of 5 becomes 4, then the list reloads
                // to match.
                studentCount--;
                headHolder.setText(R.id.focusTv,""+studentCount);
                listView.refreshData();
            }
        }
    }

    @Override
    public void onScrollOffset(int scrollY) {
        // Same fade as the course detail screen: alpha rises linearly from 0 at the top to 1 at
        // 150dp, then the title appears.
        int height = DensityUtil.dp2px(150F);
        if (scrollY > height) {
            viewUtils.setVisible(R.id.NavBar_Title, true);
            bgView.setBackgroundColor(getResources().getColor(R.color.colorStateBarBg));
            bgView.setAlpha(1.0f);
        } else if (scrollY <= height) {
            viewUtils.setVisible(R.id.NavBar_Title, false);
            // Alpha equals scrollY divided by height, so halfway through the fade distance the bar
            // is half opaque.
            bgView.setAlpha((1.0f - (height - scrollY) * 1.0f / height));
        } else if (scrollY == 0) {
            viewUtils.setVisible(R.id.NavBar_Title, false);
            bgView.setAlpha(0f);
        }
    }

}
