/*
 * Shows one event or course whose id comes from the launching intent: `initData` fetches its
 * detail, fills the views from the response map, and decides whether the join button is shown and
 * what price it reads. The fetch callback stores the price, the participant-count text and the
 * coordinates in fields, and the click handlers later read them. The join click either opens a
 * payment dialog or signs up at once, and every successful sign-up ends in a confirm dialog that
 * can relaunch this screen so the detail is fetched again. `initView` must have run before
 * `initData`, because `initData` uses the `navBar` that `initView` assigns.
 */
package com.alnolin.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.dialog.PaymentDialogFragment;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.StackImageView;
import com.alnolin.live.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;

public class ActivityDetailActivity extends BaseActivity {
    private String title;
    private String activityId;
    private StackImageView stackImageView;

    /**
     * Price in hundredths, read back when the join button is labelled and clicked. A value above 0
     * sends the user through the payment dialog, and any other value signs up directly with type
     * -1.
     */
    private int signupPrice;
    /**
     * Participant-count text such as "12" plus a suffix, passed on to `SignupPeoplesActivity` when
     * the participant stack is tapped.
     */
    private String signupText;
    /**
     * Latitude and longitude stay 0 until the response supplies non-empty values, and the map
     * button treats 0 as "no location".
     */
    private double latitude;
    private double longitude;

    protected CommonNavBar navBar;

    @Override
    protected void initData() {
        // The id arrives under the key "intent_int" but is read as a String, and it is sent as-is
        // to both the detail and sign-up requests.
        title = getIntent().getStringExtra("intent_string");
        activityId = getIntent().getStringExtra("intent_int");

        // Needs `navBar` to be non-null here, which holds only if `initView` has already run.
        navBar.setTitle(title);
        stackImageView = (StackImageView) viewUtils.findView(R.id.stackIv);
        ApiClient.getInstance().fetchActivityDetail("activityDetail", activityId, (response) -> {
            ApiClient.getInstance().handleResponse(response, (result) -> {
                if (result == NetCacheConfig.ResultCode.SUCCESS) {
                    ImageLoader.loadDefaultImage(this, JsonMapUtils.getString(response.getResultMap(), "cover_pic"), (ImageView) viewUtils.findView(R.id.frontIv));

                    // Builds the sign-up window as the begin value, a separator and the end value.
                    viewUtils.setText2(R.id.applyTiemTv, JsonMapUtils.getString(response.getResultMap(), "signup_begin") + " \u81f3 " + JsonMapUtils.getString(response.getResultMap(), "signup_end"));
                    viewUtils.setText2(R.id.timeTv, JsonMapUtils.getString(response.getResultMap(), "activity_time"));
                    viewUtils.setText2(R.id.distanceTv, JsonMapUtils.getString(response.getResultMap(), "location"));
                    viewUtils.setText2(R.id.numTv, JsonMapUtils.getString(response.getResultMap(), "signup_num") + "人");
                    signupText = JsonMapUtils.getString(response.getResultMap(), "signup_num") + "人已参加";

                    viewUtils.setVisible(R.id.phoneLayout, true);
                    // An empty contact number shows placeholder text instead of a blank field.
                    if (TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(), "contact_tel"))) {
                        viewUtils.setText2(R.id.phoneTV, "报名后可查看");
                    } else {
                        viewUtils.setText2(R.id.phoneTV, JsonMapUtils.getString(response.getResultMap(), "contact_tel"));
                    }
                    if (!TextUtils.isEmpty(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "profile"))) {
                        String profile = JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "profile");
                        // The `<div>` tags are stripped only when both the opening and the closing
                        // tag occur, and `Html.fromHtml` then renders the remaining markup.
                        if (profile.contains("<div>") && profile.contains("</div>")) {
                            profile = profile.replace("<div>", "").replace("</div>", "");
                        }
                        viewUtils.setText2(R.id.introTv, Html.fromHtml(profile));
                    }
                    if (!TextUtils.isEmpty(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "description"))) {
                        String description = JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "description");
                        if (description.contains("<div>") && description.contains("</div>")) {
                            description = description.replace("<div>", "").replace("</div>", "");
                        }
                        viewUtils.setText2(R.id.detailTv, Html.fromHtml(description));
                    }
                    // Stored for `onClick`, so a later tap uses the price from the latest
                    // successful fetch.
                    signupPrice = StringUtils.toInt(JsonMapUtils.getString(response.getResultMap(), "signup_price"));
                    Log.i("Debug-I", new StringBuilder("status  ").append(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "status")).append("  ").append(JsonMapUtils.getString(response.getResultMap(), "issignup")).toString());

                    // The join button shows only when `activity.status` is "2" and `issignup` is
                    // not "1". In every other case, including missing keys, it is hidden.
                    if ("2".equals(JsonMapUtils.getString(JsonMapUtils.getMap(response.getResultMap(), "activity"), "status")) && !"1".equals(JsonMapUtils.getString(response.getResultMap(), "issignup"))) {
                        viewUtils.setVisible(R.id.joinTv, true);
                        // For example, 1990 gives 1990 / 100.0f = 19.9 in the label. A free
                        // activity keeps the layout's own button text.
                        if (signupPrice > 0) {
                            viewUtils.setText2(R.id.joinTv, new StringBuilder("加入学习 ¥").append(signupPrice / 100.0f).toString());
                        }
                    } else {
                        viewUtils.setVisible(R.id.joinTv, false);
                    }

                    // The participant list feeds the avatar stack, and the failure branch clears
                    // the stack with `null` instead.
                    ArrayList data = JsonMapUtils.getList(response.getResultMap(), "signupPeoples");
                    stackImageView.setData(data);

                    // `activity_type` "2" relabels the location, intro and detail headings with
                    // course wording.
                    if ("2".equals(JsonMapUtils.getString(response.getResultMap(), "activity_type"))) {
                        viewUtils.setText2(R.id.activityNameTV, "课程地点");
                        viewUtils.setText2(R.id.introNameTv, "课程简介");
                        viewUtils.setText2(R.id.detailNameTv, "课程详情");
                    }

                    // Each coordinate is parsed only when non-empty, and `parseDouble` throws
                    // `NumberFormatException` on non-numeric text.
                    if(!TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(),"latitude"))){
                        latitude = Double.parseDouble(JsonMapUtils.getString(response.getResultMap(),"latitude"));
                    }
                    if(!TextUtils.isEmpty(JsonMapUtils.getString(response.getResultMap(),"longitude"))){
                        longitude = Double.parseDouble(JsonMapUtils.getString(response.getResultMap(),"longitude"));
                    }

                } else {
                    stackImageView.setData(null);

                    ToastUtils.showException(result);
                }
            });
        });

    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setupLeftShowRightIconTitle(R.drawable.icon_map_change_left, "发布活动详情");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_FIRST) {
                // Either coordinate being exactly 0 counts as missing, so the map screen opens
                // only with two non-zero values.
                if(latitude != 0 && longitude != 0){
                    Intent intent = null;
                    try {
                        // The map screen is looked up by class name at runtime, so this module
                        // does not need that class at compile time.
                        intent = new Intent(this, Class.forName("com.alnolin.mine.ui.activity.PublishMapAcitivity"));//跳转到指定页面
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Passes `actType` 1 and both coordinates as double extras.
                    intent.putExtra("actType",1);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);
                    startActivity(intent);
                }else{
                    ToastUtils.show(ProjectContext.instance, "该活动没有标明地图位置");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.joinTv) {
            // The paid path hands the title and the price, in the same hundredths, to the dialog.
            // The dialog's listener then passes the chosen pay type to `signUp`.
            if (signupPrice > 0) {
                PaymentDialogFragment dialog = new PaymentDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", title);
                bundle.putInt("money", signupPrice);
                dialog.setArguments(bundle);
                dialog.setListener((type, money) -> {
                    signUp(type);
                });
                // The dialog cannot be dismissed by back or an outside tap, so only its own
                // controls close it.
                dialog.setCancelable(false);
                if (dialog.isAdded()) {
                    dialog.dismiss();
                } else {
                    dialog.show(getFragmentManager(), "");
                }
            } else {
                // A free activity skips payment and signs up with type -1.
                signUp(-1);
            }

        } else if (v.getId() == R.id.stackIv || v.getId() == R.id.goIv) {
            // Opens the participant list for this activity, passing the count text cached in
            // `signupText`.
            startActivity(new Intent(this, SignupPeoplesActivity.class)
                    .putExtra("intent_int", activityId)
                    .putExtra("intent_string", signupText));
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_activity_detail;
    }

    /**
     * Sends the sign-up with the type as a string. A type below 0 (free) and a type of 0 both go
     * straight to a confirm dialog. A positive type hands the sign-up response to `PayManager`
     * with the pay type mapped by `payTypeOf`.
     */
    public void signUp(int type) {
        ApiClient.getInstance().signupActivity("activityDetail", activityId, type + "", (response) -> {
            ApiClient.getInstance().handleResponse(response, (result) -> {
                if (result == NetCacheConfig.ResultCode.SUCCESS) {
                    if (type < 0) {
                        // Choosing LEFT finishes this screen and starts a new one with the same id
                        // and title, so the detail and join state load afresh.
                        DialogHelper.getInstance().showConfirm(this, result12 -> {
                            if (result12 == DialogHelper.ConfirmResult.LEFT) {
                                finish();
                                Intent intent = new Intent(this, ActivityDetailActivity.class);
                                intent.putExtra("intent_int", activityId);
                                intent.putExtra("intent_string", title);
                                startActivity(intent);
                            }
                        });

                    } else if (type == 0) {
                        DialogHelper.getInstance().showConfirm(this, result1 -> {
                            if (result1 == DialogHelper.ConfirmResult.LEFT) {
                                finish();
                                Intent intent = new Intent(this, ActivityDetailActivity.class);
                                intent.putExtra("intent_int", activityId);
                                intent.putExtra("intent_string", title);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // The confirm-and-relaunch step runs only after the payment result is
                        // SUCCESS; any other payment result is shown as an error toast.
                        PayManager.getInstance().pay(this, PayManager.getInstance().payTypeOf(type), response, result12 -> {
                            if (result12 == NetCacheConfig.ResultCode.SUCCESS) {
                                DialogHelper.getInstance().showConfirm(this, result13 -> {
                                    if (result13 == DialogHelper.ConfirmResult.LEFT) {
                                        finish();
                                        Intent intent = new Intent(this, ActivityDetailActivity.class);
                                        intent.putExtra("intent_int", activityId);
                                        intent.putExtra("intent_string", title);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                ToastUtils.showException(result12);
                            }
                        });
                    }
                } else {
                    ToastUtils.showException(result);
                }
            });
        });
    }
}
