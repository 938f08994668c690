/*
 * Shows the detail page for one activity. A header at the top is filled from a single
 * "activityDetail" request, and the activity's videos appear as list rows below it. initView
 * builds the nav bar, attaches the header layout to the list and creates the empty teacher-page
 * list; initData relies on those objects. It reads the intent extras, configures the request and
 * binds it to the list. The request callback stores price, coordinates and signupText in fields,
 * which the nav bar's map button and onClick read later. Joining goes through signUp, which either
 * signs up directly or goes through payment first; after the user confirms, it reopens this page
 * with the same extras.
 */
package com.alnolin.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.dialog.PaymentDialogFragment;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.StackImageView;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.live.R;
import com.alnolin.live.adapter.CourseVideoAdapter;
import com.alnolin.live.widget.CourseTeachersLayout;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import com.ralrolor.projectframe.util.IntentTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailActivity extends BaseActivity {

    protected CommonNavBar navBar;

    /**
     * activityId and title come from the "intent_int" and "intent_string" extras. They are passed
     * on unchanged when the page reopens itself. signupText is built in the response callback and
     * becomes the title of the sign-up list page.
     */
    private String activityId, title, signupText;
    private CourseVideoAdapter videoAdapter;
    private ListRequest dataRequest;
    /**
     * Comes from "signup_price" and is shown divided by 100, so 1990 appears as 19.9. A value of 0
     * makes the join button call signUp(-1) directly instead of opening the payment dialog.
     */
    private int price;
    private UniversalListView listView;
    private CommonViewHolder headHolder;
    private ViewPager viewPager;
    /**
     * Backing list of pagerAdapter, holding one CourseTeachersLayout per teacher; it is cleared
     * and refilled on every detail response.
     */
    private List<View> teacherViews;
    private StackImageView stackImageView;
    /**
     * Both coordinates stay 0 until the response supplies them. While either is 0, the map button
     * only shows a toast.
     */
    private double latitude = 0, longitude = 0;

    @Override
    protected int setContentById() {
        return R.layout.activity_course_detail;
    }


    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setupLeftShowRightIconTitle(R.drawable.icon_map_change_left, "发布活动详情");
        navBar.setOnNavBarClick((position) -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_FIRST) {
                // Both values must be non-zero, so a location lying exactly on the equator or the
                // prime meridian is treated as having no position.
                if (latitude != 0 && longitude != 0) {
                    Intent intent = null;
                    try {
                        // The map screen is looked up by class name at run time, so this class
                        // holds no compile-time reference to it.
                        intent = new Intent(this, Class.forName("com.alnolin.mine.ui.activity.PublishMapAcitivity"));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("actType", 1);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivity(intent);
                } else {
                    ToastUtils.show(ProjectContext.instance, "该活动没有标明地图位置");
                }
            }
        });
        listView = (UniversalListView) viewUtils.findView(R.id.recycleView);
        headHolder = CommonViewHolder.create(this, R.layout.layout_course_detail_head);
        // The header is attached here, before initData binds the list's adapter. On older
        // platforms ListView accepts header views only before an adapter is set.
        listView.getListView().addHeaderView(headHolder.getItemView());
        viewPager = (ViewPager) headHolder.findView(R.id.viewPager);
        stackImageView = (StackImageView) headHolder.findView(R.id.stackIv);

        teacherViews = new ArrayList<>();
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("intent_string");
        // The activity id arrives as a String despite the "intent_int" key. The same keys are used
        // when this page reopens itself and when it opens SignupPeoplesActivity.
        activityId = getIntent().getStringExtra("intent_int");

        navBar.setTitle(title);

        videoAdapter = new CourseVideoAdapter(this);

        dataRequest = new ListRequest();
        dataRequest.setServiceName("activityDetail");
        // Only the "activityVideos" array becomes list rows. The callback reads every other header
        // value from the same result map.
        dataRequest.setResultKeys(new CharSequence[]{"activityVideos"});
        dataRequest.setParams(ApiClient.getInstance().buildActivityQuery(activityId));
        dataRequest.setMethodName("https://api.sample.example/app/activity/activityDetail");
        dataRequest.setAutoLoad(false);
        dataRequest.setShowFootView(false);
        dataRequest.setCacheOnly(false);
        // Top-level keys (cover_pic, signup_*, latitude, longitude, teachers) are read directly
        // from the result map. Duration, profile, description and status are read from its nested
        // "activity" map.
        dataRequest.setCallback((response) -> {
            //封面
            ImageLoader.loadDefaultImage(CourseDetailActivity.this, JsonMapUtils.getString(response.getResultMap(), "cover_pic"), (ImageView) headHolder.findView(R.id.frontIv));
            headHolder.setText2(R.id.applyTiemTv, JsonMapUtils.getString(response.getResultMap(), "signup_begin") + " 至 "
                    + JsonMapUtils.getString(response.getResultMap(), "signup_end"));
            headHolder.setText2(R.id.timeNameTv, "课程时长");
            headHolder.setText2(R.id.timeTv, JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "duration_time") + "分钟");
            //距离
            headHolder.setVisible(R.id.distanceLayout, false);
            headHolder.setText2(R.id.numNameTv, "报名人数");
            headHolder.setText2(R.id.numTv, JsonMapUtils.getString(response.getResultMap(), "signup_num") + "人");
            signupText = JsonMapUtils.getString(response.getResultMap(), "signup_num") + "人已参加";
            ArrayList<HashMap<String, Object>> list = JsonMapUtils.getList(response.getResultMap(), "signupPeoples");
            stackImageView.setData(list);

            //简介
            if (!TextUtils.isEmpty(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "profile"))) {
                String text = JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "profile");
                // The div tags are removed only when both an opening and a closing tag occur;
                // Html.fromHtml then renders any remaining markup into the text view.
                if (text.contains("<div>") && text.contains("</div>")) {
                    text = text.replace("<div>", "")
                            .replace("</div>", "");
                }
                headHolder.setText2(R.id.introTv, Html.fromHtml(text));
            }


            //详情
            if (!TextUtils.isEmpty(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "description"))) {
                String text = JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "description");
                if (text.contains("<div>") && text.contains("</div>")) {
                    text = text.replace("<div>", "")
                            .replace("</div>", "");
                }
                headHolder.setText2(R.id.detailTv, Html.fromHtml(text));
            }

            //价格
            price = StringUtils.toInt(JsonMapUtils.getString(response.getResultMap(), "signup_price"));

            if (videoAdapter != null) {
                ArrayList<Map<String, Object>> listVideos = JsonMapUtils.getList(response.getResultMap(), "activityVideos");
                // The adapter is told whether the user has signed up, meaning "issignup" equals
                // "1", along with the video rows.
                videoAdapter.setData("1".equals(JsonMapUtils.getString(response.getResultMap(), "issignup")), listVideos);
            }

            //已经报名了就不显示
            Log.i("Debug-I", "status  " + JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "status") + "  " + JsonMapUtils.getString(response.getResultMap(), "issignup"));
            // The join button is shown only when the activity status is "2" and the user has not
            // signed up. For example, status "2" with issignup "0" shows it, while status "3"
            // hides it whatever issignup holds.
            if (!"2".equals(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "status")) || IntentTextHelper.isValueEqual(response, "issignup", "1")) {
                viewUtils.setVisible(R.id.joinTv, false);
            } else {
                viewUtils.setVisible(R.id.joinTv, true);
                // For a free activity the button keeps the text set in the layout. Only a paid one
                // gets the price label, for example 500 becomes "5.0" after the prefix.
                if (price > 0) {
                    viewUtils.setText2(R.id.joinTv, IntentTextHelper.newBuilder("加入学习 ¥").append(price / 100.0f).toString());
                }

            }

            // Each coordinate is overwritten only when its key has a value; otherwise the previous
            // field value, initially 0, stays.
            if (!IntentTextHelper.isValueEmpty(response, "latitude"))
                latitude = Double.parseDouble(JsonMapUtils.getString(response.getResultMap(), "latitude"));
            if (!IntentTextHelper.isValueEmpty(response, "longitude"))
                longitude = Double.parseDouble(JsonMapUtils.getString(response.getResultMap(), "longitude"));

            // The list is cleared before refilling so that a repeated response does not append a
            // second set of teacher pages.
            teacherViews.clear();
            List<Map<String, Object>> listTeachers = JsonMapUtils.getList(response.getResultMap(), "teachers");
            if (listTeachers != null && listTeachers.size() > 0) {
                headHolder.setVisible(R.id.teachersView, true);
                for (Map<String, Object> item : listTeachers) {
                    CourseTeachersLayout teachersLayout = new CourseTeachersLayout(CourseDetailActivity.this);
                    teachersLayout.setData(item);
                    teacherViews.add(teachersLayout);
                }
                // Together with getItemPosition, which returns POSITION_NONE for views no longer
                // in teacherViews, this makes the ViewPager drop stale pages and build the new
                // ones.
                pagerAdapter.notifyDataSetChanged();
            } else {
                headHolder.setVisible(R.id.teachersView, false);
            }

        });
        listView.getListView().setDividerHeight(0);
        listView.getListView().setDivider(null);
        listView.bindRequest(dataRequest, videoAdapter, true);

        // pagerAdapter is a field initializer, so it already exists here; its count reads
        // teacherViews, which initView created.
        viewPager.setAdapter(pagerAdapter);
    }


    //报名，成功后重新打开详情页
    public void signUp(int type) {
        // The type is sent as a string. -1 comes from a free join, and any other value is the
        // payType chosen in the payment dialog.
        ApiClient.getInstance().signupActivity("activitySignup", activityId, IntentTextHelper.concat(type, ""), (result) -> {
            ApiClient.getInstance().handleResponse(result, (response) -> {
                if (response == NetCacheConfig.ResultCode.SUCCESS) {
                    // Negative types and 0 only confirm success with a dialog. Positive types hand
                    // the server result to PayManager, which finishes the payment before the same
                    // dialog appears.
                    if (type < 0) {
                        DialogHelper.getInstance().showDialog(CourseDetailActivity.this, new DialogHelper.DialogListener() {
                            @Override
                            public void onResult(DialogHelper.ConfirmResult result) {
                                if (result == DialogHelper.ConfirmResult.LEFT) {
                                    // The page finishes and starts a fresh copy with the same id
                                    // and title, so the detail request runs again and reflects the
                                    // new sign-up state. This happens only when the LEFT choice is
                                    // picked.
                                    finish();
                                    Intent intent = new Intent(CourseDetailActivity.this, CourseDetailActivity.class);
                                    intent.putExtra("intent_int", activityId);
                                    intent.putExtra("intent_string", title);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if (type == 0) {
                        DialogHelper.getInstance().showDialog(CourseDetailActivity.this, new DialogHelper.DialogListener() {
                            @Override
                            public void onResult(DialogHelper.ConfirmResult result) {
                                if (result == DialogHelper.ConfirmResult.LEFT) {
                                    finish();
                                    Intent intent = new Intent(CourseDetailActivity.this, CourseDetailActivity.class);
                                    intent.putExtra("intent_int", activityId);
                                    intent.putExtra("intent_string", title);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // payTypeOf maps the numeric type to PayManager's pay type; the callback's
                        // code is compared against SUCCESS like the sign-up response.
                        PayManager.getInstance().pay(CourseDetailActivity.this, PayManager.getInstance().payTypeOf(type), result, (orderId) -> {
                            if (orderId == NetCacheConfig.ResultCode.SUCCESS) {
                                DialogHelper.getInstance().showDialog(CourseDetailActivity.this, new DialogHelper.DialogListener() {
                                    @Override
                                    public void onResult(DialogHelper.ConfirmResult result) {
                                        if (result == DialogHelper.ConfirmResult.LEFT) {
                                            finish();
                                            Intent intent = new Intent(CourseDetailActivity.this, CourseDetailActivity.class);
                                            intent.putExtra("intent_int", activityId);
                                            intent.putExtra("intent_string", title);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                // A failed payment is reported with a toast and the page stays
                                // open.
                                ToastUtils.showException(orderId);
                            }
                        });
                    }
                } else {
                    ToastUtils.showException(response);
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.joinTv) {
            // price is 0 until the detail response sets it, so a click before the response loads
            // takes the free sign-up path.
            if (price > 0) {
                PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", title);
                bundle.putInt("money", price);
                paymentDialogFragment.setArguments(bundle);
                // Whatever payType the dialog reports is passed straight into signUp, which picks
                // its branch from that value.
                paymentDialogFragment.setListener((payType, typeStr) -> {
                    signUp(payType);
                });
                paymentDialogFragment.setCancelable(false);
                if (paymentDialogFragment.isAdded()) {
                    paymentDialogFragment.dismiss();
                } else {
                    paymentDialogFragment.show(getFragmentManager(), "");
                }
            } else {
                signUp(-1);
            }
        } else if (v.getId() == R.id.stackIv || v.getId() == R.id.goIv) {
            Intent intent = new Intent(this, SignupPeoplesActivity.class);
            intent.putExtra("intent_int", activityId);
            intent.putExtra("intent_string", signupText);
            startActivity(intent);
        }
    }

    @Override
    public void onDateReceiver(ResponseData response) {
        super.onDateReceiver(response);
        // This page closes itself when a response or broadcast with this task id reaches the base
        // class's receiver.
        if ("close_course_detail".equals(response.getTaskId())) {
            finish();
        }
    }


    /**
     * Each page object is the teacher view itself, so isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return teacherViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A view that is still in the list keeps its index. Any other view yields
            // POSITION_NONE, which makes the pager destroy it after notifyDataSetChanged.
            int index = teacherViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container as it is; destroyItem removing it again keeps
            // each view attached to at most one parent.
            container.addView(teacherViews.get(position));
            return teacherViews.get(position);
        }
    };

}
