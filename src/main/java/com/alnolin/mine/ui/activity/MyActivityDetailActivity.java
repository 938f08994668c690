/*
 * Shows the detail page of an activity the user published. initData takes the id passed as
 * "intent_int", fetches the detail, and fills the cover, dates, location, count, type, contact,
 * HTML texts, price, status badge and stacked avatars from the result map. The fetched coordinates
 * are kept in fields so that the right nav-bar icon set up in initView can open the map page.
 * signup_num is kept as joinedText for the participant list that onClick opens. The cancel view,
 * made visible for status "1", posts a cancel request and returns RESULT_OK on success. Until the
 * fetch succeeds, the fields hold 0 or null, so early taps see no location and a null joinedText.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.StackImageView;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;

/**
 * 我的活动 详情
 */

public class MyActivityDetailActivity extends BaseActivity {
    /**
     * 导航栏
     */
    protected CommonNavBar navBar;
    /**
     * Stacked avatars of signed-up people. They are filled from "signupPeoples" on success and set
     * to null on failure. The view is looked up before the request is sent, so the callback always
     * finds it assigned.
     */
    private StackImageView signupPeopleView;
    /**
     * Sent with both the detail fetch and the cancel request, and forwarded as "intent_int" to the
     * participant list.
     */
    private String activityId;
    /**
     * Price as returned by signup_price, shown divided by 100; 0 or less, including an unparsable
     * value if toInt gives 0, shows as free.
     */
    private int price;
    /**
     * Coordinates parsed from the detail. They stay 0 while the response leaves them empty. A 0 in
     * either one makes the map button show a toast instead of opening the map.
     */
    private double longitude;
    private double latitude;
    /**
     * Built from signup_num, for example "12" gives "12人已参加", and passed as "intent_string" to the
     * participant list. It is null until the detail has loaded.
     */
    private String joinedText;

    @Override
    protected int setContentById() {
        return R.layout.activity_my_activity_detail;
    }

    @Override
    protected void initData() {
        activityId = getIntent().getStringExtra("intent_int");
        navBar.setTitle("发布活动详情");
        signupPeopleView = (StackImageView) viewUtils.findView(R.id.stackIv);
        ApiClient.getInstance().fetchActivityDetail("activityDetail",
                activityId, response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ImageLoader.loadDefaultImage(this, JsonMapUtils.getString(response.getResultMap(), "cover_pic"), (ImageView) viewUtils.findView(R.id.frontIv));//封面
                        //申请时间
                        viewUtils.setText(R.id.applyTiemTv, JsonMapUtils.getString(response.getResultMap(), "signup_begin") + " 至 " + JsonMapUtils.getString(response.getResultMap(), "signup_end"));
                        //活动时间
                        viewUtils.setText(R.id.timeTv, JsonMapUtils.getString(response.getResultMap(), "activity_time"));
                        //地址信息
                        viewUtils.setText(R.id.distanceTv, JsonMapUtils.getString(response.getResultMap(), "location"));
                        //报名人数
                        viewUtils.setText(R.id.numTv, JsonMapUtils.getString(response.getResultMap(), "signup_num") + "人");
                        //活动类型
                        viewUtils.setText(R.id.typeTv, "1".equals(JsonMapUtils.getString(response.getResultMap(), "activity_type")) ? "线下活动" : "线下课程");
                        viewUtils.setText(R.id.titleTv, JsonMapUtils.getString(response.getResultMap(), "title"));
                        joinedText = JsonMapUtils.getString(response.getResultMap(), "signup_num") + "人已参加";
                        //联系方式
                        viewUtils.setText(R.id.phoneTV, JsonMapUtils.getString(response.getResultMap(), "contact_tel"));
                        //活动介绍
                        if (!TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(), "profile"))) {
                            String data1 = JsonMapUtils.getString(response.getResultMap(), "profile");
                            if (data1.contains("<div>") && data1.contains("</div>")) {
                                data1 = data1.replace("<div>", "");
                                data1 = data1.replace("</div>", "");
                            }
                            viewUtils.setText(R.id.introTv, Html.fromHtml(data1));
                        }
                        //活动主题
                        if (!TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(), "description"))) {
                            String data2 = JsonMapUtils.getString(response.getResultMap(), "description");
                            if (data2.contains("<div>") && data2.contains("</div>")) {
                                data2 = data2.replace("<div>", "");
                                data2 = data2.replace("</div>", "");
                            }
                            viewUtils.setText(R.id.detailTv, Html.fromHtml(data2));
                        }
                        //课程价格
                        price = StringUtils.toInt(JsonMapUtils.getString(response.getResultMap(), "signup_price"));
                        viewUtils.setText(R.id.courseTv, price <= 0 ? "免费" : (price / 100.0f) + "");
                        // Status mapping: "-1" failed review and "0" cancelled, both on bg1; "1"
                        // under review, with the cancel view shown; "2" or "3" in progress, with
                        // the count row shown; "4" ended, with the count row shown. Any other
                        // value leaves stateTv untouched.
                        if ("-1".equals(JsonMapUtils.getString(response.getResultMap(), "status"))) {
                            viewUtils.setText(R.id.stateTv, "活动审核失败");
                            viewUtils.setBackgroundResource(R.id.stateTv, R.drawable.shape_my_activity_state_bg1);
                        } else if ("0".equals(JsonMapUtils.getString(response.getResultMap(), "status"))) {
                            viewUtils.setText(R.id.stateTv, "活动已取消");
                            viewUtils.setBackgroundResource(R.id.stateTv, R.drawable.shape_my_activity_state_bg1);
                        } else if ("1".equals(JsonMapUtils.getString(response.getResultMap(), "status"))) {
                            viewUtils.setText(R.id.stateTv, "活动审核中");
                            viewUtils.setVisible(R.id.cancleTv, true);
                            viewUtils.setBackgroundResource(R.id.stateTv, R.drawable.shape_my_activity_state_bg);
                        } else if ("2".equals(JsonMapUtils.getString(response.getResultMap(), "status")) || "3".equals(JsonMapUtils.getString(response.getResultMap(), "status"))) {
                            viewUtils.setText(R.id.stateTv, "活动进行中");
                            viewUtils.setVisible(R.id.numLayout, true);
                            viewUtils.setBackgroundResource(R.id.stateTv, R.drawable.shape_my_activity_state_bg2);
                        } else if ("4".equals(JsonMapUtils.getString(response.getResultMap(), "status"))) {
                            viewUtils.setText(R.id.stateTv, "活动已结束");
                            viewUtils.setBackgroundResource(R.id.stateTv, R.drawable.shape_my_activity_state_bg);
                            viewUtils.setVisible(R.id.numLayout, true);
                        }
                        ArrayList users = JsonMapUtils.getList(response.getResultMap(), "signupPeoples");
                        signupPeopleView.setData(users);
                        // Only non-empty values are parsed. An empty value keeps the field at its
                        // previous value, which is 0 on the first load.
                        if (!TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(), "latitude"))) {
                            latitude = Double.parseDouble(JsonMapUtils.getString(response.getResultMap(), "latitude"));
                        }
                        if (!TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(), "longitude"))) {
                            longitude = Double.parseDouble(JsonMapUtils.getString(response.getResultMap(), "longitude"));
                        }
                    } else {
                        signupPeopleView.setData(null);
                        ToastUtils.showException(code);
                    }
                })
        );
    }

    @Override
    protected void initView() {
        // The nav bar gets a left back action and a right map icon. Its click handler reads the
        // coordinate fields at tap time, not at setup time.
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setupLeftShowRightIconTitle(R.drawable.icon_map_change_left, "发布活动详情");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_FIRST) {
                // An exact 0 in either coordinate is treated as no location, so a spot on the
                // equator or the prime meridian also counts as missing.
                if (latitude == 0 || longitude == 0) {
                    ToastUtils.show(ProjectContext.instance, "该活动没有标明地图位置");
                } else {
                    Intent intent = new Intent(this, PublishMapAcitivity.class);
                    // The map page receives actType 1 and both coordinates as doubles.
                    intent.putExtra("actType", 1);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Loading is closed before the code is checked, so it goes away on both outcomes. On
        // success, RESULT_OK is set before finish so the caller receives it. On failure a toast
        // appears and the page stays.
        if (v.getId() == R.id.cancleTv) {
            showLoding();
            ApiClient.getInstance().cancelActivity("activityDetail", activityId, response -> ApiClient.getInstance().handleResponse(response, code -> {
                closeLoding();
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showException(code);
                }
            }));
        } else if (v.getId() == R.id.stackIv || v.getId() == R.id.goIv) {
            try {
                // The participant page is looked up by class name at runtime. If that class is not
                // in the app, the exception is only printed and nothing opens.
                Intent intent = new Intent(this, Class.forName("com.alnolin.live.activity.SignupPeoplesActivity"));
                intent.putExtra("intent_int", activityId);
                intent.putExtra("intent_string", joinedText);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
