/*
 * Shows a club's private-training members in a paged list, filtered by a date range, a member
 * status, a training type and a radio choice that decides which pair of date fields in the query
 * gets the range. initView wires the views and calls resetToToday, which sets the range to one
 * year back through today. initData formats and displays the dates, calls loadList, and fetches
 * the training types that feed the type filter popup. Calendar popups, grid popups and the radio
 * group change the shared date, status and type fields, then reload through loadList or initData.
 * An OK result from the add or delay screens clears the filters and restores the one-year range.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarPopup;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.GridPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.TrainMemberAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.callback.ValueCallback2;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 上课用户Activity
 */

public class PrivateUserActivity extends BaseActivity implements UniversalListView.ScrollListener,
        TrainMemberAdapter.TrainMemberListener {
    private RadioGroup radioGroup;
    /**
     * Both are passed unchanged into the member search query; onActivityResult puts both back to
     * empty strings.
     */
    private String memberStatus = "", trainTypeId = "";
    /**
     * Chooses which pair of date parameters in loadList receives the range, and whether the
     * adapter is built with mode 0 or mode 1.
     */
    private boolean isRatingOne = true;
    private UniversalListView listView;
    private ListRequest listParams;
    /**
     * Used as the service name of every ListRequest built in loadList.
     */
    public static final String listTag = DepositCardMangerActivity.class.getName();
    private View bgView, barView;
    private TextView startDateView;
    private TextView endDateView;
    private LinearLayout checkLayout1;
    private LinearLayout checkLayout2;
    /**
     * 开始结束日期
     */
    private String startYear, startMonth, startDay, startDate;
    CalendarPopup startCalendar;
    /**
     * Like the start parts, these may hold one-digit months and days, for example "3" rather than
     * "03"; zero padding is added only for display and in isRangeValid.
     */
    private String endYear, endMonth, endDay, endDate;
    CalendarPopup endCalendar;
    /**
     * 高级查询
     */
    private String[] trainNames, trainTypeIds;
    /**
     * Labels for the status filter and the training type filter; their onItemSelected callbacks
     * overwrite the text.
     */
    private TextView checkView1;
    private TextView checkView2;
    private RelativeLayout elseLayout;

    private TextView eView;
    /**
     * Positions last picked in the range, status and type popups; each is handed back to GridPopup
     * when it reopens, and -1 is the value before any pick.
     */
    private int elseIndex = -1, statusIndex = -1, typeIndex = -1;

    /**
     * Taken from the launching intent's "club_id" extra and forwarded to every request and every
     * screen this activity opens.
     */
    private String clubId;

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_list;
    }

    @Override
    protected void initView() {
        clubId = getIntent().getStringExtra("club_id");
        viewUtils.setText(R.id.NavBar_Title, "");
        viewUtils.setVisible(R.id.userShare, true);
        checkLayout1 = (LinearLayout) viewUtils.getView(R.id.ll_check_1);
        checkLayout2 = (LinearLayout) viewUtils.getView(R.id.ll_check_2);
        listView = (UniversalListView) viewUtils.getView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        bgView = viewUtils.getView(R.id.bgView);
        barView = viewUtils.getView(R.id.barView);

        startDateView = (TextView) viewUtils.getView(R.id.tv_calendar1);
        endDateView = (TextView) viewUtils.getView(R.id.tv_calendar2);
        elseLayout = (RelativeLayout) viewUtils.getView(R.id.tv_else);
        eView = (TextView) viewUtils.getView(R.id.tv_e);
        // The click reaches this activity's onClick, which handles both tv_else and tv_e the same
        // way.
        elseLayout.setOnClickListener(this);


        checkView1 = (TextView) viewUtils.getView(R.id.tv_check2_1);
        checkView2 = (TextView) viewUtils.getView(R.id.tv_check2_2);
        checkView1.setText("");
        checkView2.setText("");

        // The bar's height is the dp_50 dimension plus the status bar height, because
        // setContentViewAfter lets content draw under a translucent status bar. For example, 150
        // px plus a 72 px status bar gives 222 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));
        barView.setLayoutParams(params);
        listView.setOnULScrollListener(this);
        radioGroup = (RadioGroup) viewUtils.getView(R.id.ll_radio);
        radioGroup.setVisibility(View.VISIBLE);
        // Switching the rating radio only rebuilds the list with the current filters; the training
        // types are not fetched again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_rating1) {
                    isRatingOne = true;
                } else if (checkedId == R.id.radio_rating2) {
                    isRatingOne = false;
                }
                loadList(memberStatus, trainTypeId);
            }
        });
        // 获取当前时间信息数据
        resetToToday();

    }

    @Override
    protected void setContentViewAfter() {
        // Adds the translucent status flag to the window attributes, which is why barView is made
        // taller by the status bar height.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * The scroll callbacks are required by UniversalListView.ScrollListener and are left empty.
     */
    @Override
    public void onScrollOffset(int offset) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    protected void initData() {
        // startDate and endDate are built without padding, so a month of "3" and a day of "7"
        // become year-3-7. These strings are what the query and DateUtils.subtractDays receive,
        // while the text views show year-03-07. The start and end parts must already be set, or
        // the length() calls throw.
        startDate = startYear + "-" + startMonth + "-" + startDay;
        endDate = endYear + "-" + endMonth + "-" + endDay;
        startDateView.setText(startYear + "-" + (startMonth.length() == 1 ? "0" + startMonth : startMonth) + "-"
                + (startDay.length() == 1 ? "0" + startDay : startDay));
        endDateView.setText(endYear + "-" + (endMonth.length() == 1 ? "0" + endMonth : endMonth) + "-"
                + (endDay.length() == 1 ? "0" + endDay : endDay));
        // Every initData call reloads the list, so each date change made through a popup refreshes
        // the results.
        loadList(memberStatus, trainTypeId);
        // Asks for page 1 with up to 100 training types, and rebuilds both arrays each time
        // initData runs.
        ApiClient.getInstance().fetchPrivatetrainTypes("getPrivatetrainTypes", clubId, "", 1, 100,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    DialogHelper.getInstance().dismissLoading();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        List<Map<String, Object>> infos = JsonMapUtils.getArrayList(response.getResultMap(),
                                "privatetrainTypes");
                        if (infos != null && infos.size() != 0) {
                            // Both arrays are one longer than the result, with slot 0 holding an
                            // empty name and an empty id. With 3 types, for example, the arrays
                            // have length 4 and the types sit at indices 1 to 3, so picking index
                            // 0 sends an empty trainTypeId.
                            trainNames = new String[infos.size() + 1];
                            trainTypeIds = new String[infos.size() + 1];
                            trainNames[0] = "";
                            trainTypeIds[0] = "";
                            for (int i = 0; i < infos.size(); i++) {
                                trainNames[i + 1] = JsonMapUtils.getString(infos.get(i),
                                        "train_name");
                                trainTypeIds[i + 1] = JsonMapUtils.getString(infos.get(i),
                                        "privatetrain_type_id");
                            }
                        } else {
                            // An empty or missing list still yields one-element arrays, so the
                            // type popup has an item to show.
                            trainNames = new String[1];
                            trainTypeIds = new String[1];
                            trainNames[0] = "";
                            trainTypeIds[0] = "";
                        }
                    } else {
                        // On a failure code the arrays keep whatever they held before.
                        ToastUtils.showException(code);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result resets the filters and the range. The popup
        // indices and the filter labels are left unchanged.
        if (resultCode == Activity.RESULT_OK) {
            memberStatus = "";
            trainTypeId = "";

            // 获取当前时间信息数据
            resetToToday();
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.userShare) {
            // The chosen index, 0 or 1, becomes the add_type extra. Both branches use request code
            // 1022, so onActivityResult handles the return.
            DialogHelper.getInstance().showSelectDialog(this,
                    new String[]{"", ""},
                    (ValueCallback2<Integer>) choice -> {
                        Intent intent = new Intent(this, PrivateUserAddActivity.class);
                        intent.putExtra("club_id", clubId);
                        if (choice == 0) {
                            intent.putExtra("add_type", 0);
                            startActivityForResult(intent, 1022);
                        } else if (choice == 1) {
                            intent.putExtra("add_type", 1);
                            startActivityForResult(intent, 1022);
                        }
                    });
        } else if (id == R.id.tv_else || id == R.id.tv_e) {
            final String[] s = new String[]{"", "", "", "", ""};
            // Each value is a number of days subtracted from endDate to get the new start. Picking
            // position 2 ("7"), for example, moves the start to seven days before the current end,
            // and the end stays as it is.
            final String[] s_to_date = new String[]{"365", "1", "7", "30", "365"};
            GridPopup contractHelper = new GridPopup();
            contractHelper.show(this, viewUtils.getView(R.id.tv_else), s, s_to_date, elseIndex, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String selectStr, String value, int position) {
                    String selectInfo = "" + selectStr + "| " + value + "| " + position + "sure";
                    elseIndex = position;
                    viewUtils.setText(R.id.tv_e, "" + selectStr);
                    startDate = DateUtils.subtractDays(endDate, Integer.parseInt(value));
                    // The split expects subtractDays to return year, month and day joined by "-";
                    // the three parts replace the start fields, and initData then reformats them
                    // and reloads.
                    String[] strings = startDate.split("-");
                    startYear = strings[0];
                    startMonth = strings[1];
                    startDay = strings[2];
                    initData();
                }
            });
        } else if (id == R.id.tv_check2_1) {
            GridPopup filterGridPopup1 = new GridPopup();
            // The second array holds the status values sent to the query; picking position 0 sends
            // an empty status. The popup is anchored to tv_check_birth.
            filterGridPopup1.show(this, viewUtils.getView(R.id.tv_check_birth), new String[]{"",
                            "", "", "", ""},
                    new String[]{"", "-1", "0", "1", "3"},
                    statusIndex, new GridPopup.GridItemListener() {
                        @Override
                        public void onItemSelected(String selectStr, String value, int position) {
                            String selectInfo = "" + selectStr + "| " + value + "| " + position + "";
                            statusIndex = position;
                            viewUtils.setText(R.id.tv_check2_1, "" + selectStr);
                            memberStatus = value;
                            loadList(memberStatus, trainTypeId);
                        }
                    });
        } else if (id == R.id.tv_check2_2) {
            GridPopup filterGridPopup2 = new GridPopup();
            // The popup is filled from the arrays built by initData's training type fetch, and the
            // chosen id becomes trainTypeId.
            filterGridPopup2.show(this, viewUtils.getView(R.id.tv_check_birth), trainNames, trainTypeIds,
                    typeIndex, new GridPopup.GridItemListener() {
                        @Override
                        public void onItemSelected(String selectStr, String value, int position) {
                            String selectInfo = "" + selectStr + "| " + value + "| " + position + "";
                            typeIndex = position;
                            viewUtils.setText(R.id.tv_check2_2, "" + selectStr);
                            trainTypeId = value;
                            loadList(memberStatus, trainTypeId);
                        }
                    });
        } else if (id == R.id.tv_calendar1) {
            // The popup and its listener are created on the first click only; later clicks just
            // show the same instance again.
            if (startCalendar == null) {
                startCalendar = new CalendarPopup();
                startCalendar.show(this, view, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onMonthChange(int position) {
                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar selectedDate) {
                    }

                    @Override
                    public void onCalendarSelect(Calendar selectedDate, boolean isTheme) {
                        // Selections are acted on only when isTheme is true; anything else is
                        // ignored.
                        if (isTheme) {
                            // A start is accepted only if it is on or before the current end.
                            // Otherwise the popup stays open and a toast is shown.
                            if (isRangeValid(selectedDate, 1)) {
                                startYear = String.valueOf(selectedDate.getYear());
                                startMonth = String.valueOf(selectedDate.getMonth());
                                startDay = String.valueOf(selectedDate.getDay());
                                initData();
                                startCalendar.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance,
                                        "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
                            }
                        }
                    }
                });
            } else {
                startCalendar.show(view);
            }

        } else if (id == R.id.tv_calendar2) {
            if (endCalendar == null) {
                endCalendar = new CalendarPopup();
                endCalendar.show(this, view, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onMonthChange(int position) {
                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar selectedDate) {
                    }

                    @Override
                    public void onCalendarSelect(Calendar selectedDate, boolean isTheme) {
                        if (isTheme) {
                            // An end is accepted only if the current start is on or before it; a
                            // rejected pick leaves the popup open.
                            if (isRangeValid(selectedDate, 2)) {
                                endYear = String.valueOf(selectedDate.getYear());
                                endMonth = String.valueOf(selectedDate.getMonth());
                                endDay = String.valueOf(selectedDate.getDay());
                                initData();
                                endCalendar.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance,
                                        "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
                            }
                        }
                    }
                });
            } else {
                endCalendar.show(view);
            }
        }
    }

    /**
     * Both ends are first set to today's parts, and then only the start year is lowered by one,
     * giving a range of one year ending today with the same month and day.
     */
    public void resetToToday() {
        startYear = DateUtils.getCurrentYear();
        startMonth = DateUtils.getCurrentMonth();
        startDay = DateUtils.getCurrentDay();
        endYear = DateUtils.getCurrentYear();
        endMonth = DateUtils.getCurrentMonth();
        endDay = DateUtils.getCurrentDay();
        startYear = "" + (Integer.parseInt(startYear) - 1);
    }

    /**
     * Each call builds a new ListRequest and binds a new adapter, so any pages loaded before are
     * replaced. When isRatingOne is true the range fills the seventh and eighth query arguments;
     * otherwise it fills the ninth and tenth, and the unused pair is sent empty.
     */
    public void loadList(String status, String typeId) {
        listParams = new ListRequest();
        listParams.setServiceName(listTag);
        listParams.setShowFootView(true);
        listParams.setPageKey("page");
        listParams.setResultKeys(new CharSequence[]{"privatetrainMembers"});
        listParams.setParams(ApiClient.getInstance().buildPrivatetrainMemberSearchQuery(clubId, "", status, typeId, "",
                "", isRatingOne ? startDate : "", isRatingOne ? endDate : "",
                isRatingOne ? "" : startDate, isRatingOne ? "" : endDate, ""));
        listParams.setMethodName("https://api.gym.example/gym/appsalesman/getPrivatetrainMembers");
        listParams.setCacheOnly(false);
        // The adapter's second argument follows the radio choice, 0 for rating one and 1
        // otherwise.
        listView.bindRequest(listParams, new TrainMemberAdapter(this, isRatingOne ? 0 : 1, 1), true);
        listParams.setCallback(resultMap -> {
        });
    }


    @Override
    public void openCostDetail(Map<String, Object> bean) {
        // The bean is cast to Serializable for the extra, so a map type that does not implement it
        // throws ClassCastException here. actType is always 1 from this screen.
        Intent intent = new Intent(this, UserCostDetailActivity.class);
        intent.putExtra("intent_bean", (Serializable) bean);
        intent.putExtra("club_id", clubId);
        intent.putExtra("actType", 1);
        startActivity(intent);
    }

    @Override
    public void openDelayActivity(Map<String, Object> bean) {
        // Works like the add flow: the choice becomes add_type, and request code 1022 makes an OK
        // return reset the filters through onActivityResult.
        DialogHelper.getInstance().showSelectDialog(this,
                new String[]{"", ""},
                (ValueCallback2<Integer>) choice -> {
                    Intent intent = new Intent(this, PrivateUserDelayActivity.class);
                    intent.putExtra("intent_bean", (Serializable) bean);
                    intent.putExtra("club_id", clubId);
                    if (choice == 0) {
                        intent.putExtra("add_type", 0);
                        startActivityForResult(intent, 1022);
                    } else if (choice == 1) {
                        intent.putExtra("add_type", 1);
                        startActivityForResult(intent, 1022);
                    }
                });

    }

    /**
     * Turns dates into yyyyMMdd numbers so that numeric order matches calendar order. For example,
     * a year Y with month 3 and day 7 becomes Y0307, and with the same year and month a day of 12
     * gives a larger number than a day of 7. With which 1 the picked date is a new start and is
     * checked against the stored end. With which 2 it is a new end and the stored start is checked
     * against it. Any other value compares 0 with 0 and returns true. Equal dates pass.
     */
    public boolean isRangeValid(Calendar calendarDay, int which) {
        String year = String.valueOf(calendarDay.getYear());
        String month = String.valueOf(calendarDay.getMonth());
        String day = String.valueOf(calendarDay.getDay());
        long compareDate = Long.parseLong(year + (month.length() == 1 ?
                "0" + month : month) + (
                day.length() == 1 ? "0" + day : day));
        long targetDate = 0;
        if (which == 1) {
            // 选择开始时间,targetDate为结束时间
            targetDate = Long.parseLong(endYear + (endMonth.length() == 1 ? "0" + endMonth : endMonth)
                    + (endDay.length() == 1 ? "0" + endDay : endDay));
        } else if (which == 2) {
            // targetDate为所选结束时间，compareDate为开始时间
            targetDate = compareDate;
            compareDate = Long.parseLong(startYear + (startMonth.length() == 1 ? "0" + startMonth : startMonth)
                    + (startDay.length() == 1 ? "0" + startDay : startDay));
        } else {
            compareDate = 0;
        }
        Log.e("compareDate", "" + compareDate + "" + targetDate);
        // The check holds only if the calendar's month and day numbers use the same base as the
        // stored parts.
        return compareDate <= targetDate;
    }


}
