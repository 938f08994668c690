/*
 * Shows one coached class, either a team class or a private class, and lets the coach act on it
 * and on its members. initView reads the schedule bean from the intent, sets up the header and
 * fetches the class detail, which bindDetail writes into the header. initData then loads the
 * member list into a two-column grid and counts checked-in members. The adapter callbacks
 * onSignClick and onActionClick confirm sign-in or cancel actions, and each success calls initData
 * again to reload the list. The field status and trainType, both taken from the intent, decide
 * which buttons and endpoints are used.
 */
package com.alnolin.mine.ui.activity.coach;

import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.CoursePersonAdapter;
import com.alnolin.mine.adapter.PrivateCourseAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程人员
 * 私教 团课
 */
public class CoachCourseDetailActivity extends BaseActivity
        implements UniversalGridView.ScrollListener, PrivateCourseAdapter.OnPrivateCourseClickListener, CoursePersonAdapter.OnCourseActionListener{
    /**
     * The full class name doubles as the service name of the member list request in initData.
     */
    public final static String TAG = CoachCourseDetailActivity.class.getName();
    /**
     * 1 selects the team-class path and any other value selects the private path; initView
     * overwrites the default with the intent extra, which falls back to 0 when absent, so a
     * missing extra means private.
     */
    private int trainType=1; //1团课 2私教
    protected UniversalGridView gridView;
    private CommonViewHolder headHolder;
    /**
     * Schedule row passed in by the caller; it supplies the schedule ids, the status and
     * person_num, which bindDetail shows next to the detail's allow_person.
     */
    private Map<String, Object> intentBean;
    private View barView,bgView;
    /**
     * Class status from the intent bean: "1" enables the start button, and a successful start sets
     * it to "2" so the button stops reacting.
     */
    private String status;
    @Override
    protected int setContentById() {
        return R.layout.activity_coach_course_detail;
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
        intentBean= (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        // The extra is read as an int despite its key name; 0 is returned when it is missing.
        trainType =getIntent().getIntExtra("intent_boolean",0);

        bgView=viewUtils.findView(R.id.bgView);
        barView=viewUtils.findView(R.id.barView);
        // Width -1 fills the parent; height is the status bar height plus the dp_50 dimension, so
        // the bar sits below the status bar.
        RelativeLayout.LayoutParams barParams=new RelativeLayout.LayoutParams(-1, (int) (DensityUtil.getStatusBarHeight(this)+getResources().getDimension(R.dimen.dp_50)));
        barView.setLayoutParams(barParams);
        gridView=(UniversalGridView) viewUtils.findView(R.id.recycleView);
        gridView.getGridView().setNumColumns(2);
        gridView.setOnULScrollListener(this);

        status =JsonMapUtils.getString(intentBean,"status");

        // This visibility is provisional: the trainType branch below sets ll_tv again, so for team
        // classes it ends up shown and for private classes hidden, whatever status was.
        if("1".equals(status)){
            viewUtils.setVisible(R.id.ll_tv,true);
            viewUtils.setBackgroundRes(R.id.tv_start_course,R.drawable.shape_btn_blue02);
            viewUtils.setText(R.id.tv_start_course,"开始上课");
        }else {
            viewUtils.setVisible(R.id.ll_tv,false);
        }


        // The header holder must exist before bindDetail or the list callback run, since both
        // write into it.
        headHolder = CommonViewHolder.create(this, R.layout.layout_coach_course_detail_head);
        gridView.getGridView().addHeaderView(headHolder.getItemView());

        if (trainType==1){//团课
            viewUtils.setVisible(R.id.ll_tv,true);
            String schedule_id=JsonMapUtils.getString(intentBean,"teamtrain_schedule_id");
            // Asynchronous; on success the returned map is bound into the header, otherwise the
            // result code is shown as a toast and the header keeps its layout defaults.
            ApiClient.getInstance().fetchTeamtrainDetail(null, schedule_id, data -> {
                ApiClient.getInstance().handleResponse(data, resultCode -> {
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        Map<String, Object> detailMap = data.getResultMap();
                        bindDetail(detailMap);

                    } else ToastUtils.showException(resultCode);
                });
            });
        }else {//私教
            viewUtils.setVisible(R.id.ll_tv,false);
            String schedule_id=JsonMapUtils.getString(intentBean,"privatetrain_schedule_id");
            ApiClient.getInstance().fetchPrivatetrainDetail(null, schedule_id, data -> {
                ApiClient.getInstance().handleResponse(data, resultCode -> {
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        Map<String, Object> detailMap = data.getResultMap();
                        bindDetail(detailMap);

                    } else ToastUtils.showException(resultCode);
                });
            });
        }
    }

    /**
     * Fills the header from the detail map; the person line mixes two sources, taking the booked
     * count from intentBean and the capacity from detailMap, e.g. person_num 3 and allow_person 10
     * give "人数:3/10".
     */
    public void bindDetail(Map<String, Object> detailMap) {
        ImageLoader.load(getApplicationContext(), JsonMapUtils.getString(detailMap,"train_pic"), (ImageView) headHolder.findView(R.id.iv_image));
        headHolder.setText(R.id.tv_title, JsonMapUtils.getString(detailMap,"train_name"));
        // Appends the map value after the given prefix and writes the result into the holder's
        // view.
        IntentTextHelper.appendMapValueToHolder(detailMap,"field_names",IntentTextHelper.newBuilder("场地:"),headHolder,R.id.tv_content);
        IntentTextHelper.appendMapValueToHolder(detailMap,"trainer_name",IntentTextHelper.newBuilder("教练:"),headHolder,R.id.tv_coach);
        headHolder.setText(R.id.tv_target, IntentTextHelper.newBuilder("目标:").append(JsonMapUtils.getString(detailMap,"train_target")).toString());
        String str=JsonMapUtils.getString(detailMap,"train_difficulty");
        // Only codes "0" to "3" are mapped; any other value, including an empty one, leaves
        // tv_difficulty with whatever text it already had.
        if ("0".equals(str)) headHolder.setText(R.id.tv_difficulty, "难度:无难度");
        else if ("1".equals(str)) headHolder.setText(R.id.tv_difficulty, "难度:初学");
        else if ("2".equals(str)) headHolder.setText(R.id.tv_difficulty, "难度:适中");
        else if ("3".equals(str)) headHolder.setText(R.id.tv_difficulty, "难度:强化");

        // Joins start and end times with " - "; missing values are written as whatever
        // JsonMapUtils.getString returns for them.
        headHolder.setText(R.id.tv_time,JsonMapUtils.getString(detailMap,"class_time_from")+" - "+JsonMapUtils.getString(detailMap,"class_time_to"));
        headHolder.setText(R.id.tv_person,IntentTextHelper.newBuilder("人数:").append(JsonMapUtils.getString(intentBean,"person_num")).append("/").append(JsonMapUtils.getString(detailMap,"allow_person")).toString());
        headHolder.setText(R.id.tv_area,JsonMapUtils.getString(detailMap,"train_detail"));
    }

    @Override
    protected void initData() {
        // Builds a fresh list request and adapter each time it runs, so calling it after an action
        // replaces the previous binding and reloads the members.
        final ListRequest listParams = new ListRequest();
        listParams.setServiceName(TAG);
        listParams.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        listParams.setShowFootView(true);
        listParams.setPageKey("page");
        // The result key must match the key read in the callback below, or the check-in count
        // would read a different list.
        listParams.setResultKeys(trainType==1?"teamtrainPersons":"privatetrainPersons");
        listParams.setParams(trainType==1? ApiClient.getInstance().buildTeamtrainScheduleParams(JsonMapUtils.getString(intentBean,"teamtrain_schedule_id")):ApiClient.getInstance().buildPrivatetrainScheduleParams(JsonMapUtils.getString(intentBean,"privatetrain_schedule_id")));
        listParams.setMethodName(trainType==1?"https://api.sportclub.example/sportclub/trainer/getTeamtrainPersons":"https://api.sportclub.example/sportclub/trainer/getPrivatetrainPersons");
        listParams.setAutoLoad(false);
        // This later call overrides the earlier setShowFootView(true), so the footer stays hidden.
        listParams.setShowFootView(false);
        listParams.setCacheOnly(false);
        // Team classes use CoursePersonAdapter, whose action clicks reach onActionClick; private
        // classes use PrivateCourseAdapter, whose clicks reach onSignClick.
        gridView.bindRequest(listParams, trainType==1?new CoursePersonAdapter(this):new PrivateCourseAdapter(this), true);

        // Counts members whose status is "2" in the returned list and writes the checked-in total
        // against the list size; a null list leaves the title unchanged.
        listParams.setCallback(response -> {
            ArrayList list=JsonMapUtils.getArrayList(response.getResultMap(),trainType==1?"teamtrainPersons":"privatetrainPersons");
            if (list!=null){
                int i=0;
                for (Object o:list){
                    HashMap map = (HashMap) o;
                    if ("2".equals(JsonMapUtils.getString(map,"status"))){
                        i++;
                    }
                }
                // Example: four entries, two with status "2", give "已签到会员(2/4)".
                headHolder.setText(R.id.tv_person_title,IntentTextHelper.newBuilder("已签到会员(").append(i).append("/").append(list.size()).append(")").toString());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_start_course && "1".equals(status)) {
            String schedule_id=JsonMapUtils.getString(intentBean,"teamtrain_schedule_id");
            ApiClient.getInstance().startTeamtrain(null, schedule_id, data -> {
                ApiClient.getInstance().handleResponse(data, resultCode -> {
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        // initData reloads the members, and setting status to "2" plus hiding the
                        // bar makes a second start tap impossible.
                        initData();
                        status="2";
                        viewUtils.setVisible(R.id.ll_tv,false);
                    } else ToastUtils.showException(resultCode);
                });
            });
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Fades the top bar background in over the first 150dp of scroll and shows the title once past
     * it.
     */
    @Override
    public void onScrollOffset(int scrollY) {
        // dp2px turns 150dp into pixels for the current screen density.
        int height = DensityUtil.dp2px(150F);
        if (scrollY > height) {
            viewUtils.setVisible(R.id.NavBar_Title, true);
            bgView.setBackgroundColor(getResources().getColor(R.color.colorStateBarBg));
            bgView.setAlpha(1.0f);
        } else if (scrollY <= height) {
            viewUtils.setVisible(R.id.NavBar_Title, false);
            // Alpha equals scrollY divided by height: with height 450px, scrollY 150 gives 1 -
            // 300/450 ≈ 0.33, and scrollY 0 gives 0.
            bgView.setAlpha((1.0f - (height - scrollY) * 1.0f / height));
        } else if (scrollY == 0) {
            viewUtils.setVisible(R.id.NavBar_Title, false);
            bgView.setAlpha(0f);
        }
    }

    @Override
    public void onSignClick(Map<String, Object> bean) {//签到 和申请预约
        // This local status belongs to the member row and shadows the class-level field.
        String status=JsonMapUtils.getString(bean,"status");
        String priaActId=JsonMapUtils.getString(bean,"privatetrain_appoint_id");
        if ("1".equals(status)){//签到
            DialogHelper.getInstance().showConfirmDialog(this, "确认开始签到上课？", "取消", "确认", result -> {
                // On the sign-in dialog the left button only closes the dialog; no request is
                // sent.
                if (result == DialogHelper.ConfirmResult.LEFT) {//取消
                    DialogHelper.getInstance().dismiss();
                } else if (result == DialogHelper.ConfirmResult.RIGHT) {//确认
                    ApiClient.getInstance().signInPrivatetrainAppoint(null, priaActId, data -> {
                        ApiClient.getInstance().handleResponse(data, resultCode -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                // A successful reply reloads the member list so the row shows its
                                // new status.
                                initData();
                            } else ToastUtils.showException(resultCode);
                        });
                    });
                }
            });
        }else if ("4".equals(status)){//会员申请取消
            DialogHelper.getInstance().showConfirmDialog(this, "用户申请取消预约，是否同意？", "拒绝", "同意", result -> {
                // On the cancel-request dialog the left button is not a plain dismiss: it sends
                // the refusal to the server.
                if (result == DialogHelper.ConfirmResult.LEFT) {//拒绝
                    ApiClient.getInstance().refuseCancelPrivatetrainAppoint(null, priaActId, data -> {
                        ApiClient.getInstance().handleResponse(data, resultCode -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                initData();
                            } else ToastUtils.showException(resultCode);
                        });
                    });
                } else if (result == DialogHelper.ConfirmResult.RIGHT) {//同意
                    // Agreeing cancels the appointment identified by privatetrain_appoint_id.
                    ApiClient.getInstance().cancelPrivatetrainAppoint(null, priaActId, data -> {
                        ApiClient.getInstance().handleResponse(data, resultCode -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                initData();
                            } else ToastUtils.showException(resultCode);
                        });
                    });
                }
            });
        }
    }

    @Override
    public void onActionClick(Map<String, Object> bean) {//签到 取消
        String status=JsonMapUtils.getString(bean,"status");
        String teamTraActId=JsonMapUtils.getString(bean,"teamtrain_appoint_id");
        if ("1".equals(status)){//签到
            DialogHelper.getInstance().showConfirmDialog(this, "确认开始签到？", "取消", "确认", result -> {
                if (result == DialogHelper.ConfirmResult.LEFT) {//取消
                    // Closes the dialog without any request, just as in onSignClick.
                    DialogHelper.getInstance().dismiss();
                } else if (result == DialogHelper.ConfirmResult.RIGHT) {//确认

                    ApiClient.getInstance().signInTeamtrainAppoint(null, teamTraActId, data -> {
                        ApiClient.getInstance().handleResponse(data, resultCode -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                initData();
                            } else ToastUtils.showException(resultCode);
                        });
                    });
                }
            });
        }else if ("4".equals(status)){//会员申请取消
            DialogHelper.getInstance().showConfirmDialog(this, "用户申请取消预约，是否同意？", "拒绝", "同意", result -> {
                if (result == DialogHelper.ConfirmResult.LEFT) {//拒绝
                    // Refusing the member's cancel request keeps the appointment and reloads the
                    // list on success.
                    ApiClient.getInstance().refuseCancelTeamtrainAppoint(null, teamTraActId, data -> {
                        ApiClient.getInstance().handleResponse(data, resultCode -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                initData();
                            } else ToastUtils.showException(resultCode);
                        });
                    });
                } else if (result == DialogHelper.ConfirmResult.RIGHT) {//同意
                    ApiClient.getInstance().cancelTeamtrainAppoint(null, teamTraActId, data -> {
                        ApiClient.getInstance().handleResponse(data, resultCode -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                initData();
                            } else ToastUtils.showException(resultCode);
                        });
                    });
                }
            });
        }
    }
}
