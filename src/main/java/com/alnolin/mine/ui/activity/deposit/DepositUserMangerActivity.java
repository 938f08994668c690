/*
 * Shows a paged list of users for the club whose id arrives in the intent, filtered by a date
 * range and two popup filters, and reloads the list whenever a filter changes. initView reads the
 * club id, wires the views, sets a one-year date window and fetches channel sources to fill the
 * second filter. initData turns the separate year, month and day strings into startDate and
 * endDate and calls loadUsers, which binds a new paged request and adapter to the list. The range
 * popup, the calendars and the return from the add screen all change the date parts and then call
 * initData.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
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
import com.alnolin.mine.adapter.DepositListAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Acts as the list's scroll listener and the adapter's item callback; every method of both
 * interfaces is left empty.
 */
public class DepositUserMangerActivity extends BaseActivity implements UniversalListView.ScrollListener, DepositListAdapter.DepositListCallback {
    /**
     * Also serves as the service name of each list request.
     */
    public static final String TAG = DepositUserMangerActivity.class.getName();
    private UniversalListView listView;
    private View bgView, barView;
    private ListRequest listConfig;
    private LinearLayout filterLayout1, filterLayout2;
    private TextView startDateText, endDateText, filter1Text, filter2Text;
    private RelativeLayout rangeLayout;
    /**
     * Empty means no filter; these hold the values chosen in the status and channel popups.
     */
    private String filter1Value = "", filter2Value = "";
    private CalendarPopup startCalendar, endCalendar;
    /**
     * Each starts at -1 before any choice and is passed back to its popup as the selected index
     * every time that popup opens.
     */
    private int dayRangeIndex = -1, filter1Index = -1, filter2Index = -1;
    /**
     * Date parts are kept as unpadded strings, for example month "3", because the calendar stores
     * String.valueOf(int); startDate and endDate are only rebuilt from them in initData.
     */
    private String startYear, startMonth, startDay, startDate;
    private String endYear, endMonth, endDay, endDate;
    /**
     * Parallel arrays for the channel popup, where entry i of the names labels entry i of the
     * values.
     */
    private String[] channelNames, channelValues;
    private String clubId;

    @Override
    protected void initData() {
        // The request dates are built unpadded, so 2024/3/7 becomes "2024-3-7".
        startDate = startYear + "-" + startMonth + "-" + startDay;
        endDate = endYear + "-" + endMonth + "-" + endDay;
        // The labels are zero-padded instead, so the same date is shown as "2024-03-07".
        startDateText.setText(startYear + "-" + (startMonth.length() == 1 ? "0" + startMonth : startMonth) + "-" + (startDay.length() == 1 ? "0" + startDay : startDay));
        endDateText.setText(endYear + "-" + (endMonth.length() == 1 ? "0" + endMonth : endMonth) + "-" + (endDay.length() == 1 ? "0" + endDay : endDay));
        // The current filter values are reused, so changing only the dates keeps the chosen status
        // and channel.
        loadUsers(filter1Value, filter2Value);
    }

    @Override
    protected void initView() {
        // The same club id is sent to the channel lookup, to the user search and to the add
        // screen.
        clubId = getIntent().getStringExtra("club_id");
        viewUtils.setText(R.id.NavBar_Title, "");
        viewUtils.setVisible(R.id.userShare,true);
        filterLayout1 = (LinearLayout) viewUtils.getView(R.id.ll_check_1);
        filterLayout2 = (LinearLayout) viewUtils.getView(R.id.ll_check_2);
        listView = (UniversalListView) viewUtils.getView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        bgView = viewUtils.getView(R.id.bgView);
        barView = viewUtils.getView(R.id.barView);
        startDateText = (TextView) viewUtils.getView(R.id.tv_calendar1);
        endDateText = (TextView) viewUtils.getView(R.id.tv_calendar2);
        rangeLayout = (RelativeLayout) viewUtils.getView(R.id.tv_else);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        rangeLayout.setOnClickListener(this);
        filter1Text = (TextView) viewUtils.getView(R.id.tv_check2_1);
        filter2Text = (TextView) viewUtils.getView(R.id.tv_check2_2);
        // Title bar height plus the status bar height
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));
        barView.setLayoutParams(params);

        listView.setOnULScrollListener(this);
        // Sets the default dates before the first load, so initData has non-null parts to format.
        resetDates();
        // Asks for up to 100 channel sources, page 1, and fills the second filter's arrays when
        // the answer arrives.
        ApiClient.getInstance().fetchChannelSources("getChannelSources",clubId,1,100, response -> ApiClient.getInstance().handleResponse(response, callback ->{
            // The progress dialog is dismissed for both success and failure.
            DialogHelper.getInstance().dismiss();
            if (callback == ResultCode.SUCCESS){
                List<?> channelSources=JsonMapUtils.getArrayList(response.getResultMap(),"channelSources");
                // With no sources, the popup still gets a single empty entry, which means no
                // channel filter.
                if (channelSources==null||channelSources.size()==0){
                    channelNames=new String[1];
                    channelValues=new String[1];
                    channelNames[0]="";
                    channelValues[0]="";
                }else {
                    // First entry is the empty "all" choice
                    channelNames=new String[channelSources.size()+1];
                    channelValues=new String[channelSources.size()+1];
                    channelNames[0]="";
                    channelValues[0]="";
                    for (int i = 0; i < channelSources.size(); i++) {
                        Log.e("AAAA","" + JsonMapUtils.getString((Map<String, Object>) channelSources.get(i), "channel_source"));
                        channelNames[i+1] = JsonMapUtils.getString((Map<String, Object>) channelSources.get(i), "channel_source");
                        // The channel_source string serves as both the shown name and the value
                        // sent to the search.
                        channelValues[i+1] = JsonMapUtils.getString((Map<String, Object>) channelSources.get(i), "channel_source");
                    }
                }
            }else {
                // On failure the arrays keep their earlier contents, which are null if no earlier
                // call succeeded.
                ToastUtils.showException(callback);
            }

        }));
    }
    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_list;
    }

    @Override
    protected void setContentViewAfter() {
        final Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        final int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        attributes.flags |= flagTranslucentStatus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 1021 is the request code used when opening the add screen; coming back with RESULT_OK
        // clears both filter values, restores the one-year range and reloads.
        if (requestCode == 1021 && resultCode == RESULT_OK) {
            filter1Value = "";
            filter2Value = "";
            resetDates();
            initData();
        }
    }

    /**
     * A new ListRequest and a new DepositListAdapter are made on every call, so each filter change
     * starts the paging again rather than adding to the old results.
     */
    public void loadUsers(String filterValue1, String filterValue2) {
        listConfig = new ListRequest();
        listConfig.setServiceName(TAG);
        listConfig.setShowFootView(true);
        listConfig.setPageKey("page");
        // The rows are read from the "clubUsers" array of each response, and pages are requested
        // under the "page" key.
        listConfig.setResultKeys(new CharSequence[]{"clubUsers"});
        // Only the status value, the two dates, the club id and the channel value vary; every
        // other search argument is fixed.
        listConfig.setParams(ApiClient.getInstance().buildClubUserSearchQuery(filterValue1, startDate, endDate, "",  -1, "", clubId,filterValue2, "", ""));
        listConfig.setMethodName("https://api.club-service.example/service/appsalesman/clubuserList");
        listConfig.setCacheOnly(false);
        // The third argument is true on every call.
        listView.bindRequest(listConfig, new DepositListAdapter(this, 2), true);
        // The callback is set after bindRequest and does nothing.
        listConfig.setCallback(result -> {
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.userShare) {
            // Passes the club id on and uses request code 1021, which onActivityResult checks.
            startActivityForResult(new Intent(DepositUserMangerActivity.this, DepositUserAddActivity.class).putExtra("club_id",clubId), 1021);
        } else if (id == R.id.tv_e || id == R.id.tv_else) {
            String[] dayNames = {"", "", "", "", ""};
            // Each value is a number of days that is parsed and subtracted from the end date;
            // "365" appears both first and last.
            String[] days = {"365", "1", "7", "30", "365"};
            GridPopup dayRangePopup = new GridPopup();
            dayRangePopup.show(DepositUserMangerActivity.this, viewUtils.getView(R.id.tv_else), dayNames, days, dayRangeIndex, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String labelName, String labelValue, int indexName) {
                    Log.e("sure", "" + labelName + "| " + labelValue + "| " + indexName);
                    // The new start date is not checked against the end date here, because it is
                    // always the end date or earlier.
                    dayRangeIndex = indexName;
                    viewUtils.setText(R.id.tv_e, "" + labelName);
                    // Start date is the end date minus the chosen number of days
                    startDate = DateUtils.subtractDays(endDate, Integer.parseInt(labelValue));
                    String[] startTimes = startDate.split("-");
                    startYear = startTimes[0];
                    startMonth = startTimes[1];
                    startDay = startTimes[2];
                    // initData rebuilds startDate from the parts just set and reloads with the
                    // current filters.
                    initData();
                }
            });
        } else if (id == R.id.tv_check2_1) {
            String[] statusNames = {"", "", "", ""};
            // The first value is empty, which clears the status filter; the others are sent as the
            // status value.
            String[] statuses = {"", "0", "1", "2"};
            GridPopup statusSelectPopup = new GridPopup();
            // This popup and the channel popup are both anchored to tv_check_birth, not to the
            // view that was clicked.
            statusSelectPopup.show(DepositUserMangerActivity.this, viewUtils.getView(R.id.tv_check_birth), statusNames, statuses, filter1Index, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String labelName, String labelValue, int indexName) {
                    Log.e("", "" + labelName + "| " + labelValue + "| " + indexName);
                    filter1Index = indexName;
                    viewUtils.setText(R.id.tv_check2_1, "" + labelName);
                    filter1Value = labelValue;
                    loadUsers(filter1Value, filter2Value);
                }
            });
        } else if (id == R.id.tv_check2_2) {
            GridPopup praiseNoPopup = new GridPopup();
            // Uses the arrays filled by the channel lookup in initView.
            praiseNoPopup.show(DepositUserMangerActivity.this, viewUtils.getView(R.id.tv_check_birth), channelNames, channelValues, filter2Index, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String labelName, String labelValue, int indexName) {
                    Log.e("", "" + labelName + "| " + labelValue + "| " + indexName);
                    filter2Index = indexName;
                    viewUtils.setText(R.id.tv_check2_2, "" + labelName);
                    filter2Value = labelValue;
                    loadUsers(filter1Value, filter2Value);
                }
            });
        } else if (id == R.id.tv_calendar1) {
            // Each calendar popup is made once with its listener; later clicks only show it again,
            // so the listener set here stays in place.
            if (startCalendar == null) {
                startCalendar = new CalendarPopup();
                startCalendar.show(DepositUserMangerActivity.this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarSelect(Calendar date, boolean isselector) {
                        if (isselector) {
                            // A start date after the current end date is refused and the calendar
                            // stays open with a toast; an equal date is accepted.
                            if (isRangeValid(date, 1)) {
                                startYear = String.valueOf(date.getYear());
                                startMonth = String.valueOf(date.getMonth());
                                startDay = String.valueOf(date.getDay());
                                initData();
                                startCalendar.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }

                        }
                    }

                    @Override
                    public void onMonthChange(int year_month) {

                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar date) {

                    }
                });
            } else {
                startCalendar.show(v);
            }
        } else if (id == R.id.tv_calendar2) {
            if (endCalendar == null) {
                endCalendar = new CalendarPopup();
                endCalendar.show(DepositUserMangerActivity.this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarSelect(Calendar date, boolean isselector) {
                        if (isselector) {
                            // The same check for the end date, compared against the current start
                            // date.
                            if (isRangeValid(date, 2)) {
                                endYear = String.valueOf(date.getYear());
                                endMonth = String.valueOf(date.getMonth());
                                endDay = String.valueOf(date.getDay());
                                initData();
                                endCalendar.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }

                    @Override
                    public void onMonthChange(int year_month) {

                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar date) {

                    }
                });
            } else {
                endCalendar.show(v);
            }
        }
    }

    // Default range: from one year ago until today
    public void resetDates() {
        startYear = DateUtils.getCurrentYear();
        startMonth = DateUtils.getCurrentMonth();
        startDay = DateUtils.getCurrentDay();
        endYear = DateUtils.getCurrentYear();
        endMonth = DateUtils.getCurrentMonth();
        endDay = DateUtils.getCurrentDay();
        startYear = "" + (Integer.parseInt(startYear) - 1);
    }

    /**
     * Compares dates as yyyymmdd numbers: 2024/3/7 becomes 20240307, so numeric order matches date
     * order; startOrEnd 1 treats the chosen day as the start, 2 as the end.
     */
    public boolean isRangeValid(Calendar calendarDay, int startOrEnd) {
        long startTime = 0, endTime = 0;
        String year = String.valueOf(calendarDay.getYear());
        String month = String.valueOf(calendarDay.getMonth());
        String day = String.valueOf(calendarDay.getDay());
        // The zero padding keeps the digit count fixed; without it 2024/10/1 would give 2024101,
        // which is smaller than 2024/9/30's 2024930.
        long selectorTime = Long.parseLong(year + (month.length() == 1 ? "0" + month : month) + (day.length() == 1 ? "0" + day : day));
        if (startOrEnd == 1) {
            // Uses the stored end parts, which must already be set by resetDates or an earlier
            // selection.
            endTime = Long.parseLong(endYear + (endMonth.length() == 1 ? "0" + endMonth : endMonth) + (endDay.length() == 1 ? "0" + endDay : endDay));
            startTime = selectorTime;
        } else if (startOrEnd == 2) {
            startTime = Long.parseLong(startYear + (startMonth.length() == 1 ? "0" + startMonth : startMonth) + (startDay.length() == 1 ? "0" + startDay : startDay));
            endTime = selectorTime;
        }
        Log.e("compareDate", "" + startTime + "" + endTime);
        // Any startOrEnd other than 1 or 2 leaves both times at 0 and returns true.
        return startTime <= endTime;
    }

    @Override
    public void onScrollOffset(int top) {

    }

    @Override
    public void onItemClick(Map<String, Object> data) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
