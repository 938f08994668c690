/*
 * Shows a club's deposit list, filtered by a date range and two option choices, and reloads it
 * whenever any of these change. initView reads the club id, sizes the top bar and sets both ends
 * of the range to today, then moves the start year back by one. initData turns the year, month and
 * day strings into request dates and padded labels, then loads the list. The click handlers for
 * the range popup, the two option popups and the two calendars update the shared date and filter
 * fields, then call initData or loadClubDepositList, so each reload reads those fields as they
 * stand. Calendar picks that would put the start after the end are rejected by isValidDate.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarPopup;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.GridPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.DepositListAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

/**
 * Registers itself as the list view's scroll listener; the scroll callbacks and onResult are left
 * empty.
 */
public class DepositUserListActivity extends BaseActivity implements UniversalListView.ScrollListener, DepositListAdapter.DepositListCallback {

    /**
     * Used as the service name of every list request built in loadClubDepositList.
     */
    public static final String CLASS_NAME = DepositUserListActivity.class.getName();

    private RelativeLayout elseLayout;
    private LinearLayout checkLayout1;
    private LinearLayout checkLayout2;
    private UniversalListView listView;
    private String clubId;
    private ListRequest listRequest;
    private View barView;
    private View bgView;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Values picked in the two option popups, sent as filters on every load; both stay empty
     * strings until a choice is made.
     */
    private String selectedValue1 = "";
    private String selectedValue2 = "";
    /**
     * Position last chosen in the range popup, passed back so the popup opens on that choice; -1
     * until the first pick. checkIndex1 and checkIndex2 do the same for the option popups.
     */
    private int elseIndex = -1;
    private TextView checkTextView1;
    private TextView checkTextView2;
    private int checkIndex1 = -1;
    private int checkIndex2 = -1;
    /**
     * Created on the first tap of the start date label and reused afterwards, so its listener is
     * registered only once; endCalendar works the same way.
     */
    CalendarPopup startCalendar;
    /**
     * Start date parts kept as unpadded strings, for example "5" rather than "05"; initData and
     * isValidDate both read them.
     */
    private String startYear;
    private String startMonth;
    private String startDay;
    private String startDate;
    CalendarPopup endCalendar;
    private String endYear;
    private String endMonth;
    private String endDay;
    private String endDate;

    @Override
    public void onResult(Map<String, Object> responseBody) {

    }

    @Override
    protected void initData() {
        // Request dates keep month and day unpadded, so 2023, 5 and 7 give "2023-5-7", while the
        // labels below pad them to "2023-05-07". All six date fields must be set first, because
        // calling length() on a null month or day throws.
        startDate = startYear+"-"+startMonth+"-"+startDay;
        endDate = endYear+"-"+endMonth+"-"+endDay;
        startDateView.setText(startYear + "-" + (startMonth.length()==1?IntentTextHelper.newBuilder("0").append(startMonth).toString():startMonth) + "-" + (startDay.length()==1?IntentTextHelper.newBuilder("0").append(startDay).toString():startDay));
        endDateView.setText(endYear + "-" + (endMonth.length()==1?IntentTextHelper.newBuilder("0").append(endMonth).toString():endMonth) + "-" + (endDay.length()==1?IntentTextHelper.newBuilder("0").append(endDay).toString():endDay));
        // Every date change ends here, so each new range always triggers a fresh request with the
        // current option filters.
        loadClubDepositList(selectedValue1,selectedValue2);
    }

    @Override
    protected void initView() {
        // The club id is read once here and sent with every list request.
        clubId = getIntent().getStringExtra("club_id");

        viewUtils.setText(R.id.NavBar_Title,"");

        checkLayout1 = (LinearLayout) viewUtils.findView(R.id.ll_check_1);
        checkLayout2 = (LinearLayout) viewUtils.findView(R.id.ll_check_2);

        listView = (UniversalListView) viewUtils.findView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        bgView = viewUtils.findView(R.id.bgView);

        barView = viewUtils.findView(R.id.barView);

        startDateView = (TextView) viewUtils.findView(R.id.tv_calendar1);
        endDateView = (TextView) viewUtils.findView(R.id.tv_calendar2);

        elseLayout = (RelativeLayout) viewUtils.findView(R.id.tv_else);
        elseLayout.setOnClickListener(this);

        checkTextView1 = (TextView) viewUtils.findView(R.id.tv_check2_1);
        checkTextView2 = (TextView) viewUtils.findView(R.id.tv_check2_2);

        // The bar is 50dp plus the status bar height, so it reaches up under the status bar that
        // setContentViewAfter makes translucent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (getResources().getDimension(R.dimen.dp_50)+ DensityUtil.getStatusBarHeight(this)));
        barView.setLayoutParams(params);

        listView.setOnULScrollListener(this);


        // Both ends start at today's year, month and day as strings; only the start year is edited
        // afterwards.
        startYear = DateUtils.getCurrentYear();
        startMonth = DateUtils.getCurrentMonth();
        startDay = DateUtils.getCurrentDay();

        endYear = DateUtils.getCurrentYear();
        endMonth = DateUtils.getCurrentMonth();
        endDay = DateUtils.getCurrentDay();

        // the start date defaults to one year before today
        startYear = IntentTextHelper.newBuilder("").append(Integer.parseInt(startYear)-1).toString();
    }



    @Override
    public void onClick(View v) {
        // Routes taps by view id; the userShare branch does nothing.
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        } else if (i == R.id.userShare) {



        } else if (i == R.id.tv_e || i == R.id.tv_else) {
            String[] colors = new String[]{"","","","",""};
            // Each chosen value is parsed as an int and passed with endDate to
            // DateUtils.subtractDays to move the start, while the end stays as it is. The first
            // and last entries hold the same value, and elseIndex keeps which position was picked.
            String[] strings = new String[]{"365", "1", "7", "30", "365"};
            new GridPopup().show(this, viewUtils.findView(R.id.tv_else), colors, strings, elseIndex, new GridPopup.GridItemListener() {

                @Override
                public void onItemSelected(String colorName, String value, int position) {
                    IntentTextHelper.appendAndLog(IntentTextHelper.joinToBuilder("", colorName, "| ", value, "| "), position, "sure");
                    elseIndex = position;
                    viewUtils.setText(R.id.tv_e, "" + colorName);
                    startDate = DateUtils.subtractDays(endDate,Integer.parseInt(value));
                    // The result is split on "-" and written back into the three start fields
                    // because initData rebuilds startDate and its label from them; a result with
                    // fewer than three parts would throw here.
                    String[] split = startDate.split("-");
                    startYear = split[0];
                    startMonth = split[1];
                    startDay = split[2];

                    initData();
                }
            });

        } else if (i == R.id.tv_check2_1) {
            String[] colors = new String[]{"","","","","",""};
            // The first entry's value is empty, so choosing it sends the same empty filter as
            // before any choice.
            String[] valueStrs = new String[]{"","0","1","2","3","4"};
            // Both option popups are anchored to the tv_check_birth view rather than to the tapped
            // label.
            new GridPopup().show(this, viewUtils.findView(R.id.tv_check_birth), colors, valueStrs, checkIndex1, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String colorName, String value, int position) {
                    IntentTextHelper.appendAndLog(IntentTextHelper.joinToBuilder("", colorName, "| ", value, "| "), position, "sure");
                    checkIndex1 = position;
                    viewUtils.setText(R.id.tv_check2_1, "" + colorName);
                    selectedValue1 = value;

                    loadClubDepositList(selectedValue1,selectedValue2);
                }
            });
        } else if (i == R.id.tv_check2_2) {
            String[] colors = new String[]{"","",""};
            // Same flow as the first option popup, but the result goes into selectedValue2 and
            // checkIndex2.
            String[] valueStrs = new String[]{"","1","2"};
            new GridPopup().show(this, viewUtils.findView(R.id.tv_check_birth), colors, valueStrs, checkIndex2, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String colorName, String value, int position) {
                    IntentTextHelper.appendAndLog(IntentTextHelper.joinToBuilder("", colorName, "| ", value, "| "), position, "sure");
                    checkIndex2 = position;
                    viewUtils.setText(R.id.tv_check2_2, "" + colorName);
                    selectedValue2 = value;
                    loadClubDepositList(selectedValue1,selectedValue2);
                }
            });

        } else if (i == R.id.tv_calendar1) {
            // The popup and its listener are built on the first tap; later taps only show the
            // existing popup again at the tapped view.
            if (startCalendar == null) {
                startCalendar = new CalendarPopup();
                startCalendar.show(this, v, new CalendarPopup.OnCalendarSelectListener() {

                    @Override
                    public void onCalendarOutOfRange(Calendar calendarDay) {
                    }


                    @Override
                    public void onCalendarSelect(Calendar calendarDay, boolean isClick) {
                        if (isClick) {
                            // A pick is kept only if it is not later than the stored end. A
                            // rejected pick leaves the popup open and shows a toast saying the
                            // start time cannot be later than the end time.
                            if (isValidDate(calendarDay,1)){
                                startYear = calendarDay.getYear()+"";
                                startMonth = calendarDay.getMonth()+"";
                                startDay = calendarDay.getDay()+"";
                                initData();
                                startCalendar.dismiss();
                            }else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }
                    @Override
                    public void onMonthChange(int i) {

                    }
                });
            } else {
                startCalendar.show(v);

            }

        } else if (i == R.id.tv_calendar2) {
            if (endCalendar == null) {
                endCalendar = new CalendarPopup();
                endCalendar.show(this, v, new CalendarPopup.OnCalendarSelectListener() {

                    @Override
                    public void onCalendarOutOfRange(Calendar calendarDay) {
                    }


                    @Override
                    public void onCalendarSelect(Calendar calendarDay, boolean isClick) {
                        if (isClick) {
                            // A new end is checked against the stored start; the same toast is
                            // shown when the end would fall before the start.
                            if (isValidDate(calendarDay,2)){
                                endYear = calendarDay.getYear()+"";
                                endMonth = calendarDay.getMonth()+"";
                                endDay = calendarDay.getDay()+"";
                                initData();
                                endCalendar.dismiss();
                            }else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }
                    @Override
                    public void onMonthChange(int i) {

                    }
                });
            } else {
                endCalendar.show(v);

            }

        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_list;
    }

    @Override
    protected void setContentViewAfter() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Adds the translucent status bar flag to the window attributes; the bar height set in
        // initView accounts for this.
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScrollOffset(int delta) {

    }

    /**
     * The parameters shadow the fields of the same names; every caller passes those fields.
     */
    public void loadClubDepositList(String selectedValue1, String selectedValue2) {
        // A new request and a new adapter are built on every load, so nothing from an earlier
        // filter set is reused.
        listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);
        listRequest.setShowFootView(true);// 显示最后一行
        listRequest.setPageKey("page");
        CharSequence[] strings = new CharSequence[]{"clubDepositList"};
        // Response entries are read from the clubDepositList key.
        listRequest.setResultKeys(strings);
        // Dates go out in the unpadded form built by initData; the two empty strings are fixed
        // arguments.
        listRequest.setParams(ApiClient.getInstance().buildDepositListQuery(clubId,"", selectedValue1, selectedValue2,startDate,endDate, ""));
        listRequest.setMethodName("https://api.sample-gym.example/gym/appsalesman/getClubDepositList");
        listRequest.setCacheOnly(false);
        listView.bindRequest(listRequest, new DepositListAdapter(this,0), true);
        // The callback is attached after binding and does nothing.
        listRequest.setCallback(object -> {
        });
    }

    /**
     * @param calendarDay  对比的时间
     * @param requestCode 1、开始时间 2、结束时间
     * @return 开始时间不大于结束时间时返回 true
     */
    public boolean isValidDate(Calendar calendarDay, int requestCode) {
        String year = calendarDay.getYear() + "";
        String month = calendarDay.getMonth() + "";
        String day = calendarDay.getDay() + "";
        // Builds a yyyymmdd number so that dates compare as plain longs. Padding is required:
        // unpadded, 2024-12-1 gives 2024121, which is less than 2024215 from 2024-2-15. Padded,
        // these become 20241201 and 20240215 and compare correctly.
        long compareDate = Long.parseLong(IntentTextHelper.newBuilder(year).append(month.length()==1?IntentTextHelper.newBuilder("0").append(month).toString():month).append(day.length()==1?IntentTextHelper.newBuilder("0").append(day).toString():day).toString());
        long compareDate1 = 0;
        long compareDate2 = 0;
        // Code 1 checks a new start against the stored end, and code 2 checks a new end against
        // the stored start. Any other code leaves both values at 0 and returns true. Equal dates
        // pass, so 20240101 against 20240101 is valid.
        if (requestCode == 1){
            compareDate2 = compareDate;
            compareDate1 = Long.parseLong(endYear+(endMonth.length()==1?IntentTextHelper.newBuilder("0").append(endMonth).toString():endMonth)+(endDay.length()==1?IntentTextHelper.newBuilder("0").append(endDay).toString():endDay));
        }else if (requestCode == 2){
            compareDate1 = compareDate;
            compareDate2 = Long.parseLong(startYear+(startMonth.length()==1?IntentTextHelper.newBuilder("0").append(startMonth).toString():startMonth)+(startDay.length()==1?IntentTextHelper.newBuilder("0").append(startDay).toString():startDay));

        }
        // Logs the start value followed directly by the end value, with no separator.
        Log.e("compareDate",""+compareDate2+compareDate1);
        return compareDate2 <= compareDate1;
    }
}
