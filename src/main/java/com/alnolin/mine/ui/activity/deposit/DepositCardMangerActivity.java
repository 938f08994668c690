/*
 * Shows a paged list of club members fetched from the server and filtered by a date range, two
 * extra filter values and a radio choice. The range starts as the year ending today; the start
 * date can change through a duration grid or a calendar, and the end date through a second
 * calendar. Every change to a date or filter rebuilds the ListRequest in loadMembers and rebinds
 * it to the list. resetDefaultDates must fill the year, month and day fields before initData runs,
 * because initData builds both date strings from them. When the add or delay screen returns
 * RESULT_OK, the filter values and dates are reset and the list is reloaded.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.util.Log;
import android.view.View;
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
import com.alnolin.commonbase.ui.GridPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.TrainMemberAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.Serializable;
import java.util.Map;

public class DepositCardMangerActivity extends BaseActivity implements UniversalListView.ScrollListener,
        TrainMemberAdapter.TrainMemberListener {
    /**
     * Used as the service name of every ListRequest this screen builds.
     */
    public static final String LIST_TAG = DepositCardMangerActivity.class.getName();

    private UniversalListView listView;
    private ListRequest listRequest;

    private View bgView;
    private View barView;
    private LinearLayout checkLayout1;
    private LinearLayout checkLayout2;
    private TextView tvElse;
    private RelativeLayout elseLayout;
    private TextView calendar1View;
    private TextView calendar2View;
    private TextView check2FirstView;
    private TextView check2SecondView;

    /**
     * Created on the first tap of the start label and reused after that.
     */
    CalendarPopup startPicker;
    /**
     * Date parts are kept as unpadded strings, such as "3" for a month, as they come from
     * DateUtils or Calendar; padding is added only for the labels and in isRangeValid.
     */
    private String startYear;
    private String startMonth;
    private String startDay;
    private String startDate;
    /**
     * Created on the first tap of the end label and reused after that, like startPicker.
     */
    CalendarPopup endPicker;
    private String endYear;
    private String endMonth;
    private String endDay;
    private String endDate;

    private RadioGroup ratingGroup;
    /**
     * Chooses which pair of query parameters gets the date range and whether the adapter is built
     * in mode 0 or mode 1.
     */
    private boolean showRating1 = true;

    /**
     * These start empty and are sent to buildMemberSearchQuery as they are; each is replaced by
     * the value picked in its grid popup.
     */
    private String filterFirst = "";
    private String filterSecond = "";
    /**
     * Index of the chosen duration, passed back to GridPopup as the current selection; it stays -1
     * until the first pick.
     */
    private int durationIndex = -1;

    /**
     * Current selections of the two filter grids, each -1 until its first pick.
     */
    private int filterIndex1 = -1;
    private int filterIndex2 = -1;
    private String clubId;

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_list;
    }

    @Override
    protected void setContentViewAfter() {
        // 透明状态栏
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The status bar is made translucent, so the bar view is sized further down to cover it.
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected void initView() {
        // Club id from the launching intent, used in every search query and passed on to the add,
        // detail and delay screens.
        clubId = getIntent().getStringExtra("club_id");
        viewUtils.setText(R.id.NavBar_Title, "");
        viewUtils.setVisible(R.id.userShare, true);
        checkLayout1 = (LinearLayout) viewUtils.findView(R.id.ll_check_1);
        checkLayout2 = (LinearLayout) viewUtils.findView(R.id.ll_check_2);
        listView = (UniversalListView) viewUtils.findView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);

        bgView = viewUtils.findView(R.id.bgView);
        barView = viewUtils.findView(R.id.barView);
        calendar1View = (TextView) viewUtils.findView(R.id.tv_calendar1);
        calendar2View = (TextView) viewUtils.findView(R.id.tv_calendar2);
        elseLayout = (RelativeLayout) viewUtils.findView(R.id.tv_else);
        tvElse = (TextView) viewUtils.findView(R.id.tv_e);
        elseLayout.setOnClickListener(this);
        check2FirstView = (TextView) viewUtils.findView(R.id.tv_check2_1);
        check2SecondView = (TextView) viewUtils.findView(R.id.tv_check2_2);
        check2FirstView.setText("");
        check2SecondView.setText("");


        // Bar height is the dp_50 dimension plus the status bar height, so content under the
        // translucent status bar is covered as well.
        float barHeight = getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) barHeight);
        barView.setLayoutParams(barParams);

        listView.setOnULScrollListener(this);

        ratingGroup = (RadioGroup) viewUtils.findView(R.id.ll_radio);
        ratingGroup.setVisibility(View.VISIBLE);
        ratingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_rating1) {
                    showRating1 = true;
                } else if (checkedId == R.id.radio_rating2) {
                    showRating1 = false;
                }
                // Switching the radio button reloads the list with the current filters, moving the
                // date range to the other parameter pair.
                loadMembers(filterFirst, filterSecond);
            }
        });
        // initData reads these year, month and day fields, so they must be filled before it runs.
        resetDefaultDates();
    }

    @Override
    protected void initData() {
        // The request strings keep the parts unpadded: month "3" and day "7" give a string ending
        // in "-3-7", while the label below shows "-03-07".
        startDate = startYear + "-" + startMonth + "-" + startDay;
        endDate = endYear + "-" + endMonth + "-" + endDay;
        calendar1View.setText(startYear + "-" + (startMonth.length() == 1 ? "0" + startMonth : startMonth) + "-" +
                (startDay.length() == 1 ? "0" + startDay : startDay));
        calendar2View.setText(endYear + "-" + (endMonth.length() == 1 ? "0" + endMonth : endMonth) + "-" +
                (endDay.length() == 1 ? "0" + endDay : endDay));
        loadMembers(filterFirst, filterSecond);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen and the delay screen both use request code 1022, and requestCode is not
        // checked, so either one returning RESULT_OK resets the filter values and dates and
        // reloads.
        if (resultCode == RESULT_OK) {
            filterFirst = "";
            filterSecond = "";
            resetDefaultDates();
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.userShare) {
            Intent intent = new Intent(this, DepositCardAddActivity.class);
            intent.putExtra("club_id", clubId);
            startActivityForResult(intent, 1022);
        } else if (id == R.id.tv_else || id == R.id.tv_e) {
            String[] elseStrings;
            elseStrings = new String[]{
                    "",
                    "",
                    "",
                    "",
                    "",
            };
            // Day counts that are subtracted from the end date; "365" appears at both index 0 and
            // index 4.
            String[] values = new String[]{
                    "365",
                    "1",
                    "7",
                    "30",
                    "365",
            };
            new GridPopup().show(DepositCardMangerActivity.this, viewUtils.findView(R.id.tv_else), elseStrings, values, durationIndex, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String string, String value, int index) {
                    Log.e("sure", "" + string + "| " + value + "| " + index);
                    durationIndex = index;
                    viewUtils.setText(R.id.tv_e, "" + string);
                    // The new start date is the end date minus the chosen number of days, for
                    // example 7 days before it. It is split on "-" into exactly three parts, and
                    // initData then rebuilds startDate and reloads.
                    startDate = DateUtils.subtractDays(endDate, Integer.parseInt(value));
                    String[] obtainStartDate = startDate.split("-");
                    startYear = obtainStartDate[0];
                    startMonth = obtainStartDate[1];
                    startDay = obtainStartDate[2];
                    initData();
                }
            });
        } else if (id == R.id.tv_check2_1) {
            String[] elseStrings3;
            elseStrings3 = new String[]{"", "", "", "", "", ""};
            // These values become filterFirst and are sent unchanged; the first entry is empty.
            String[] values2 = new String[]{"", "-1", "0", "1", "2", "3"};
            new GridPopup().show(DepositCardMangerActivity.this, viewUtils.findView(R.id.tv_check_birth), elseStrings3, values2, filterIndex1, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String string, String value, int index) {
                    Log.e("", "" + string + "| " + value + "| " + index);
                    filterIndex1 = index;
                    viewUtils.setText(R.id.tv_check2_1, "" + string);
                    filterFirst = value;
                    loadMembers(filterFirst, filterSecond);
                }
            });
        } else if (id == R.id.tv_check2_2) {
            String[] elseStrings2;
            elseStrings2 = new String[]{"", "", "", ""};
            // These values become filterSecond, used the same way as the first filter.
            String[] values3 = new String[]{"", "1", "2", "3"};
            new GridPopup().show(DepositCardMangerActivity.this, viewUtils.findView(R.id.tv_check_birth), elseStrings2, values3, filterIndex2, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String string, String value, int index) {
                    Log.e("", "" + string + "| " + value + "| " + index);
                    filterIndex2 = index;
                    viewUtils.setText(R.id.tv_check2_2, "" + string);
                    filterSecond = value;
                    loadMembers(filterFirst, filterSecond);
                }
            });
        } else if (id == R.id.tv_calendar1) {
            // The listener is attached only when the popup is first created; later taps reshow the
            // same popup with that listener.
            if (startPicker == null) {
                startPicker = new CalendarPopup();
                startPicker.show(DepositCardMangerActivity.this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onMonthChange(int distance) {

                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar date) {

                    }

                    @Override
                    public void onCalendarSelect(Calendar date, boolean isSelected) {
                        if (isSelected) {
                            // Flag 1 compares the picked date with the current end date; an
                            // invalid pick leaves the popup open and shows a toast.
                            if (isRangeValid(date, 1)) {
                                startYear = String.valueOf(date.getYear());
                                startMonth = String.valueOf(date.getMonth());
                                startDay = String.valueOf(date.getDay());
                                initData();
                                startPicker.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }
                });
            } else {
                startPicker.show(v);
            }
        } else if (id == R.id.tv_calendar2) {
            if (endPicker == null) {
                endPicker = new CalendarPopup();
                endPicker.show(DepositCardMangerActivity.this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onMonthChange(int distance) {
                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar date) {

                    }

                    @Override
                    public void onCalendarSelect(Calendar date, boolean isSelected) {
                        if (isSelected) {
                            // Flag 2 compares the current start date with the picked date, so the
                            // picked end date must not be earlier than the start.
                            if (isRangeValid(date, 2)) {
                                endYear = String.valueOf(date.getYear());
                                endMonth = String.valueOf(date.getMonth());
                                endDay = String.valueOf(date.getDay());
                                initData();
                                endPicker.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }
                });
            } else {
                endPicker.show(v);
            }
        }
    }

    @Override
    public void onScrollOffset(int status) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Sets the end date to today and the start date to the same month and day one year earlier, by
     * subtracting one from the year string.
     */
    public void resetDefaultDates() {
        startYear = DateUtils.getCurrentYear();
        startMonth = DateUtils.getCurrentMonth();
        startDay = DateUtils.getCurrentDay();
        endYear = DateUtils.getCurrentYear();
        endMonth = DateUtils.getCurrentMonth();
        endDay = DateUtils.getCurrentDay();
        startYear = "" + (Integer.parseInt(startYear) - 1);
    }

    /**
     * 绑定服务器
     */
    public void loadMembers(String filter1, String filter2) {
        // A new request and adapter are built on every call, so the latest filters, dates and
        // radio mode take effect.
        listRequest = new ListRequest();
        listRequest.setServiceName(LIST_TAG);
        listRequest.setShowFootView(true);
        listRequest.setPageKey("page");
        // Member rows are read from the "clubMembers" key of the response, and pages are requested
        // through the "page" parameter.
        listRequest.setResultKeys(new CharSequence[]{"clubMembers"});
        // When showRating1 is true the dates fill the first date pair and the second pair is
        // empty; otherwise the dates move to the second pair.
        Map<String, Object> params = ApiClient.getInstance().buildMemberSearchQuery(clubId, "",filter1, filter2, "", "",
                "", showRating1 ? startDate : "", showRating1 ? endDate : "", showRating1 ? "" : startDate, showRating1 ? "" : endDate, "");
        listRequest.setParams(params);
        listRequest.setMethodName("https://api.club.example/app/appsalesman/getClubMembers");
        listRequest.setCacheOnly(false);
        // Mode 0 goes with the first radio option and mode 1 with the second.
        TrainMemberAdapter adapter = new TrainMemberAdapter(this, showRating1 ? 0 : 1, 0);
        listView.bindRequest(listRequest, adapter, true);
        listRequest.setCallback(result -> {
        });
    }

    /**
     * 查看消费详情
     */
    @Override
    public void onShowCostDetail(Map<String, Object> userBean) {
        Intent intent = new Intent(this, UserCostDetailActivity.class);
        // The map is cast to Serializable, so a map type that does not implement it throws
        // ClassCastException here.
        intent.putExtra("intent_bean", (Serializable) userBean);
        intent.putExtra("club_id", clubId);
        intent.putExtra("actType", 0);
        startActivity(intent);
    }

    /**
     * 延期
     */
    @Override
    public void onDelay(Map<String, Object> userBean) {
        Intent intent = new Intent(this, DepositCardDelayActivity.class);
        intent.putExtra("intent_bean", (Serializable) userBean);
        // The delay screen receives the club id under "intent_string", not "club_id".
        intent.putExtra("intent_string", clubId);
        startActivityForResult(intent, 1022);
    }

    // flag 1: 所选日期为开始时间；flag 2: 所选日期为结束时间
    public boolean isRangeValid(Calendar date, int flag) {
        long compareDate1 = 0L;
        long compareDate2 = 0L;
        String year1 = String.valueOf(date.getYear());
        String month1 = String.valueOf(date.getMonth());
        String day1 = String.valueOf(date.getDay());
        // Both dates become yyyyMMdd numbers with month and day padded to two digits, so numeric
        // order matches calendar order. Unpadded, month 12 day 1 would give a number ending in
        // 121, which is smaller than one ending in 37 for month 3 day 7.
        compareDate1 = Long.parseLong(year1 + (month1.length() == 1 ? "0" + month1 : month1)
                + (day1.length() == 1 ? "0" + day1 : day1));
        if (flag == 1) {
            compareDate2 = Long.parseLong(endYear + (endMonth.length() == 1 ? "0" + endMonth : endMonth)
                    + (endDay.length() == 1 ? "0" + endDay : endDay));
        } else if (flag == 2) {
            // Here the picked date becomes the upper bound and the stored start date the lower
            // bound.
            compareDate2 = compareDate1;
            compareDate1 = Long.parseLong(startYear + (startMonth.length() == 1 ? "0" + startMonth : startMonth)
                    + (startDay.length() == 1 ? "0" + startDay : startDay));
        } else {
            compareDate1 = 0L;
        }
        Log.e("compareDate", "" + compareDate1 + compareDate2);
        // Equal start and end dates count as a valid range.
        return compareDate1 <= compareDate2;
    }
}
