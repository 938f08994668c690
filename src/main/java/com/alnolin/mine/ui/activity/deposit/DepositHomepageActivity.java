/*
 * Shows a club statistics dashboard for a date range. It draws a bar chart of member counts per
 * status, two pie charts that split revenue by card and by private training type, and two deposit
 * totals. initView sets the default range, which runs from one year back to today. initData builds
 * the query date strings, fetches the venue list, restores the last chosen venue from preferences
 * and configures the charts; the venue callback then calls loadStatistics, whose five requests
 * fill their views independently. Each date change (calendar or range grid) updates the date-part
 * fields and reruns initData, so venues are fetched again before the statistics, while picking a
 * venue in the title popup reloads the statistics directly.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarPopup;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.GridPopup;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives scroll offsets from a UniversalListView only to fade the header background; the two
 * list-scroll callbacks do nothing.
 */
public class DepositHomepageActivity extends BaseActivity implements UniversalListView.ScrollListener {

    private BarChart barChart;
    private RelativeLayout elseLayout;
    private TextView elseView;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Date parts are unpadded strings as the date utilities and the calendar give them; they are
     * padded to two digits only for display and inside checkDateRange's numeric comparison.
     */
    private String startYear;
    private String startMonth;
    private String startDay;
    private String endYear;
    private String endMonth;
    private String endDay;
    /**
     * Each calendar popup is built on its first click with its listener and is only reshown on
     * later clicks.
     */
    CalendarPopup startCalendarPicker;
    CalendarPopup endCalendarPicker;
    private View bgView;
    private View barView;
    /**
     * Query range sent to every statistics request, rebuilt from the date parts in initData as
     * year-month-day without zero padding.
     */
    private String startDate;
    private String endDate;
    private PieChart pieChartCard;
    private PieChart pieChartTrain;
    private TextView tvUserCount;
    private TextView tvDepositAmount;
    private TextView tvTrainRevenue;
    private TextView tvTrainDeposit;
    /**
     * Venue whose statistics are shown, taken from the saved preference, the first venue or the
     * title popup, and passed as club_id to every detail screen.
     */
    private String currentClubId;
    /**
     * venueNames and venueIds are parallel arrays in the same order as clubVenueList; the title
     * popup shows the names and hands back the matching id.
     */
    private List<Map<String, Object>> clubVenueList;
    private String[] venueNames;
    private String[] venueIds;
    private Map<String, Object> currentVenueMap;


    @Override
    protected void setContentViewAfter() {
        // Lets the layout draw beneath the status bar; initView makes barView taller by the status
        // bar height to compensate.
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_homepage;
    }

    @Override
    protected void initView() {
        bgView = viewUtils.getView(R.id.bgView);
        barView = viewUtils.getView(R.id.barView);
        // Height is dp_50 plus the status bar height, so the bar's content starts below the
        // translucent status bar.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));
        barView.setLayoutParams(rlp);
        viewUtils.setOnClickListener(R.id.rl_01, this);
        viewUtils.setOnClickListener(R.id.rl_02, this);
        viewUtils.setOnClickListener(R.id.rl_03, this);
        viewUtils.setOnClickListener(R.id.rl_04, this);
        viewUtils.setOnClickListener(R.id.rl_05, this);
        viewUtils.setOnClickListener(R.id.rl_06, this);
        viewUtils.setOnClickListener(R.id.rl_07, this);
        viewUtils.setOnClickListener(R.id.rl_08, this);
        startDateView = viewUtils.getView(R.id.tv_calendar1);
        endDateView = viewUtils.getView(R.id.tv_calendar2);
        elseLayout = viewUtils.getView(R.id.tv_else);
        elseView = viewUtils.getView(R.id.tv_e);
        elseLayout.setOnClickListener(this);
        // All six parts start at today, then the start year drops by one, giving a default range
        // from the same day last year to today; Integer.parseInt needs a numeric year string.
        startYear = DateUtils.getCurrentYear();
        startMonth = DateUtils.getCurrentMonth();
        startDay = DateUtils.getCurrentDay();
        endYear = DateUtils.getCurrentYear();
        endMonth = DateUtils.getCurrentMonth();
        endDay = DateUtils.getCurrentDay();
        startYear = String.valueOf(Integer.parseInt(startYear) - 1);

        barChart = viewUtils.getView(R.id.BarChart);
        pieChartCard = viewUtils.getView(R.id.PieChart1);
        pieChartTrain = viewUtils.getView(R.id.PieChart2);
        tvUserCount = viewUtils.getView(R.id.tv_01);
        tvDepositAmount = viewUtils.getView(R.id.tv_02);
        tvTrainRevenue = viewUtils.getView(R.id.tv_03);
        tvTrainDeposit = viewUtils.getView(R.id.tv_04);

    }

    @Override
    protected void initData() {
        // The query strings keep unpadded parts, so month 3 and day 7 end in -3-7, while the two
        // text views below show -03-07.
        startDate = startYear + "-" + startMonth + "-" + startDay;
        endDate = endYear + "-" + endMonth + "-" + endDay;
        startDateView.setText("" + startYear + "-" + (startMonth.length() == 1 ? "0" + startMonth : startMonth) + "-" + (startDay.length() == 1 ? "0" + startDay : startDay));
        endDateView.setText("" + endYear + "-" + (endMonth.length() == 1 ? "0" + endMonth : endMonth) + "-" + (endDay.length() == 1 ? "0" + endDay : endDay));

        //标题
        viewUtils.setText(R.id.NavBar_Title, "");
        viewUtils.setOnClickListener(R.id.NavBar_Title, this);
        //俱乐部列表
        ApiClient.getInstance().fetchClubVenues("getClubVenues", response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == ResultCode.SUCCESS) {
                    Log.e("onDataResult", "" + response.getResultString());
                    clubVenueList = JsonMapUtils.getList(response.getResultMap(), "clubVenues");
                    // On a missing or empty list nothing is selected, so currentClubId stays unset
                    // and onClick's guard blocks every detail screen.
                    if (clubVenueList == null || clubVenueList.size() == 0) return;
                    venueNames = new String[clubVenueList.size()];
                    venueIds = new String[clubVenueList.size()];
                    for (int i = 0; i < clubVenueList.size(); i++) {
                        venueNames[i] = (String) clubVenueList.get(i).get("venue_name");
                        // The cast expects the parsed JSON to give club_venue_id as an Integer;
                        // any other numeric type throws ClassCastException here.
                        venueIds[i] = ((Integer) clubVenueList.get(i).get("club_venue_id")).intValue() + "";
                    }

                    //获取上次选中的记录
                    String spClubId = PreferenceStore.getInstance(this).getString("SP_DEPOSIT_CLUB");
                    // A saved id that is no longer in the list falls back to the first venue, as
                    // when nothing was saved; the chosen id is then written back to the same
                    // preference key.
                    boolean have = false;
                    if (!TextUtils.isEmpty(spClubId)) {
                        for (Map<String, Object> item : clubVenueList) {
                            if (spClubId.equals(JsonMapUtils.getString(item, "club_venue_id"))) {
                                currentVenueMap = item;
                                currentClubId = JsonMapUtils.getString(item, "club_venue_id");
                                have = true;
                                break;
                            }
                        }
                        if (!have) {
                            currentVenueMap = clubVenueList.get(0);
                            currentClubId = JsonMapUtils.getString(currentVenueMap, "club_venue_id");
                        }
                    } else {
                        currentVenueMap = clubVenueList.get(0);
                        currentClubId = JsonMapUtils.getString(currentVenueMap, "club_venue_id");
                    }
                    viewUtils.setText(R.id.NavBar_Title, JsonMapUtils.getString(currentVenueMap, "venue_name") + "  ");
                    PreferenceStore.getInstance(DepositHomepageActivity.this).putString("SP_DEPOSIT_CLUB", currentClubId);
                    // Statistics load only after a venue is chosen, because every request takes
                    // currentClubId.
                    loadStatistics();
                }
            });
        });
        barChart.setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        // X values are club_user_status codes that DepositStatusFormatter turns into labels;
        // granularity 1 keeps one label per whole code.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(new DepositStatusFormatter(this));
        //左边Y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawGridLines(false);
        // A zero minimum anchors the bars at zero; the right axis repeats the setup but is
        // disabled, so only the left axis shows counts.
        leftAxis.setAxisMinimum(0);
        //右边Y轴
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0);
        rightAxis.setEnabled(false);
        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);


        // Both pies share this setup: slice values shown as percentages, a donut hole of radius 48
        // inside a translucent white ring of 51, and a vertical legend outside the chart at the
        // top right.
        pieChartCard.setUsePercentValues(true);
        pieChartCard.getDescription().setEnabled(false);
        pieChartCard.setExtraOffsets(5, 10, 5, 5);

        pieChartCard.setDragDecelerationFrictionCoef(0.95f);

        pieChartCard.setCenterText("");

        pieChartCard.setDrawHoleEnabled(true);
        pieChartCard.setHoleColor(Color.WHITE);

        pieChartCard.setTransparentCircleColor(Color.WHITE);
        pieChartCard.setTransparentCircleAlpha(110);

        pieChartCard.setHoleRadius(48f);
        pieChartCard.setTransparentCircleRadius(51f);

        pieChartCard.setDrawCenterText(true);

        pieChartCard.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChartCard.setRotationEnabled(true);
        pieChartCard.setHighlightPerTapEnabled(true);

        Legend l1 = pieChartCard.getLegend();
        l1.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l1.setOrientation(Legend.LegendOrientation.VERTICAL);
        l1.setDrawInside(false);
        l1.setXEntrySpace(5f);
        l1.setYEntrySpace(0f);
        l1.setYOffset(0f);
        pieChartCard.setEntryLabelColor(Color.WHITE);
        // A zero entry label size keeps slice names off the slices themselves; the names appear in
        // the legend, and the slices carry only percent values.
        pieChartCard.setEntryLabelTextSize(0f);


        pieChartTrain.setUsePercentValues(true);
        pieChartTrain.getDescription().setEnabled(false);
        pieChartTrain.setExtraOffsets(5, 10, 5, 5);

        pieChartTrain.setDragDecelerationFrictionCoef(0.95f);


        pieChartTrain.setCenterText("");

        pieChartTrain.setDrawHoleEnabled(true);
        pieChartTrain.setHoleColor(Color.WHITE);

        pieChartTrain.setTransparentCircleColor(Color.WHITE);
        pieChartTrain.setTransparentCircleAlpha(110);

        pieChartTrain.setHoleRadius(48f);
        pieChartTrain.setTransparentCircleRadius(51f);

        pieChartTrain.setDrawCenterText(true);

        pieChartTrain.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChartTrain.setRotationEnabled(true);
        pieChartTrain.setHighlightPerTapEnabled(true);

        Legend l2 = pieChartTrain.getLegend();
        l2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l2.setOrientation(Legend.LegendOrientation.VERTICAL);
        l2.setDrawInside(false);
        l2.setXEntrySpace(5f);
        l2.setYEntrySpace(0f);
        l2.setYOffset(0f);
        pieChartTrain.setEntryLabelColor(Color.WHITE);
        pieChartTrain.setEntryLabelTextSize(0f);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScrollOffset(int scroll) {
        // 150dp in pixels is the fade distance. Past it the background takes the deposit colour at
        // full opacity; up to it alpha equals scroll divided by target, e.g. target 450px and
        // scroll 150 give height (450-150)/450 ≈ 0.67 and alpha ≈ 0.33, and scroll 0 gives alpha
        // 0. The colour is set only in the first branch, so before then the fade uses whatever
        // background the view already has.
        int targetScroll = DensityUtil.dp2px(150f);
        //渐变
        if (scroll > targetScroll) {
            bgView.setBackgroundColor(getResources().getColor(R.color.color_deposit));
            bgView.setAlpha(1.0f);
        } else if (scroll <= targetScroll) {
            float height = ((targetScroll - scroll) * 1.0f) / targetScroll;
            bgView.setAlpha(1 - height);
        } else if (scroll == 0) {
            bgView.setAlpha(0.0f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // The switch handles back, share (which does nothing) and the venue title; control then
        // continues past the switch to the id checks below for every click.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.userShare:
                break;
            case R.id.NavBar_Title:
                // The popup shows venueNames and returns the matching id as subContent; a pick
                // updates the id, the title and the saved preference, then reloads statistics
                // without fetching venues again.
                new StringPopup().showDropDown(this, viewUtils.getView(R.id.NavBar_Title), "", venueNames, venueIds, new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(String content, String subContent) {
                        Log.e("PopStringList", "" + content + " | " + subContent);
                        currentClubId = subContent;
                        viewUtils.setText(R.id.NavBar_Title, content + "");
                        PreferenceStore.getInstance(DepositHomepageActivity.this).putString("SP_DEPOSIT_CLUB", currentClubId);
                        loadStatistics();
                    }
                });
                break;
        }
        // Clicks below are ignored until the venue list has loaded, so detail screens receive a
        // chosen venue id.
        if (clubVenueList == null || clubVenueList.size() == 0) return;
        Log.e("mCurrentClubId", " |mCurrentClubId： " + currentClubId);
        // Each of the eight tiles opens its own screen with the current venue id as the club_id
        // extra.
        if (v.getId() == R.id.rl_01) {
            Intent intent = new Intent(this, DepositUserListActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_02) {
            Intent intent = new Intent(this, DepositBirthUserActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_03) {
            Intent intent = new Intent(this, DepositUserMangerActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_04) {
            Intent intent = new Intent(this, PrivateUserActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_05) {
            Intent intent = new Intent(this, DepositCollectActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_06) {
            Intent intent = new Intent(this, DepositCardMangerActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_07) {
            Intent intent = new Intent(this, SignUserActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_08) {
            Intent intent = new Intent(this, UserQingJiaActivity.class);
            intent.putExtra("club_id", currentClubId);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_else || v.getId() == R.id.tv_e) {


            // Labels and ids are parallel, and each id is a day count: a pick subtracts that many
            // days from endDate to form the new start, and the first and last positions both give
            // 365. The chosen position is stored in selectedRangeIndex and passed back to the
            // popup the next time it opens.
            String[] sArr = {"", "", "", "", ""};
            String[] sArrId = {"365", "1", "7", "30", "365"};
            GridPopup gp = new GridPopup();
            gp.show(this, viewUtils.getView(R.id.tv_else), sArr, sArrId, selectedRangeIndex, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String selectedItem, String selectedSubItem, int position) {
                    Log.e("sure", "" + selectedItem + "| " + selectedSubItem + "| " + position);
                    selectedRangeIndex = position;
                    viewUtils.setText(R.id.tv_e, "" + selectedItem);
                    // the start date lies the chosen number of days before the end date
                    startDate = DateUtils.subtractDays(endDate, Integer.parseInt(selectedSubItem));

                    // The split expects subtractDays to return year-month-day joined by '-'; the
                    // parts replace the start fields, the end date is unchanged, and initData
                    // rebuilds startDate from them and then fetches venues and statistics again.
                    String[] newStartDate = startDate.split("-");
                    startYear = (newStartDate[0]);
                    startMonth = (newStartDate[1]);
                    startDay = (newStartDate[2]);
                    initData();
                }
            });
        } else if (v.getId() == R.id.tv_calendar1) {
            // First click creates the popup; later clicks reuse it through show(v).
            if (startCalendarPicker == null) {
                startCalendarPicker = new CalendarPopup();
                startCalendarPicker.show(this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarSelect(Calendar day, boolean selected) {
                        if (selected) {
                            //检查时间是否可用
                            if (checkDateRange(day, 1)) {
                                startYear = String.valueOf(day.getYear());
                                startMonth = String.valueOf(day.getMonth());
                                startDay = String.valueOf(day.getDay());
                                initData();
                                startCalendarPicker.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }

                    @Override
                    public void onMonthChange(int position) {
                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar day) {
                    }
                });
            } else {
                startCalendarPicker.show(v);
            }
        } else if (v.getId() == R.id.tv_calendar2) {
            if (endCalendarPicker == null) {
                endCalendarPicker = new CalendarPopup();
                endCalendarPicker.show(this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarSelect(Calendar day, boolean selected) {
                        if (selected) {
                            // Mode 2 checks the picked end against the current start, with the
                            // same toast and equal dates allowed.
                            if (checkDateRange(day, 2)) {
                                endYear = String.valueOf(day.getYear());
                                endMonth = String.valueOf(day.getMonth());
                                endDay = String.valueOf(day.getDay());
                                initData();
                                endCalendarPicker.dismiss();
                            } else {
                                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                            }
                        }
                    }

                    @Override
                    public void onMonthChange(int position) {
                    }

                    @Override
                    public void onCalendarOutOfRange(Calendar day) {
                    }
                });
            } else {
                endCalendarPicker.show(v);
            }
        }

    }

    /**
     * -1 means no range has been picked yet; the grid popup callback sets it.
     */
    private int selectedRangeIndex = -1;

    /**
     * Sends five requests with the same venue and range at once. Responses may arrive in any
     * order, and each callback touches only its own views, so no ordering between them is needed;
     * empty lists clear the bar chart or the matching pie.
     */
    public void loadStatistics() {
        //获取会员数量
        ApiClient.getInstance().fetchClubUserCount("getClubuserCount", currentClubId, startDate, endDate, response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == ResultCode.SUCCESS) {
                    Log.e("onDataResult", "" + response.getResultString());
                    List<Map<String, Object>> clubUserCountList = JsonMapUtils.getList(response.getResultMap(), "clubuserCount");
                    if (clubUserCountList == null || clubUserCountList.size() == 0) {
                        setUserBarData(null);
                        return;
                    }
                    setUserBarData(clubUserCountList);
                }
            });
        });
        //刷卡
        ApiClient.getInstance().fetchClubMemberRevenue("clubmemberRevenueByMemberCard", currentClubId, startDate, endDate, response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == ResultCode.SUCCESS) {
                    Log.e("onDataResult", "" + response.getResultString());
                    List<Map<String, Object>> clubmemberRevenuesList = JsonMapUtils.getList(response.getResultMap(), "clubmemberRevenues");

                    // The total is stored in a field before setCardPieData runs, because that
                    // method divides each amount by it. Totals are in hundredths, so "12345"
                    // becomes 123.45 before formatDecimal.
                    memberRevenueTotal = JsonMapUtils.getString(response.getResultMap(), "revenueTotal");
                    tvUserCount.setText(DensityUtil.formatDecimal(DensityUtil.parseFloat(memberRevenueTotal) / 100f));
                    if (clubmemberRevenuesList == null || clubmemberRevenuesList.size() == 0) {
                        setCardPieData((List<Map<String, Object>>) null);
                        return;
                    }
                    setCardPieData(clubmemberRevenuesList);
                }
            });
        });
        //私教
        ApiClient.getInstance().fetchPrivatetrainMemberRevenue("revenueByPrivatetrainType", currentClubId, startDate, endDate, response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == ResultCode.SUCCESS) {
                    Log.e("onDataResult", "" + response.getResultString());
                    List<Map<String, Object>> privatetrainmemberRevenuesList = JsonMapUtils.getList(response.getResultMap(), "privatetrainmemberRevenues");

                    // Same order as the card request: the training total must be stored before
                    // setTrainPieData divides by it.
                    trainRevenueTotal = JsonMapUtils.getString(response.getResultMap(), "revenueTotal");
                    tvTrainRevenue.setText(DensityUtil.formatDecimal(DensityUtil.parseFloat(trainRevenueTotal) / 100f));
                    if (privatetrainmemberRevenuesList == null || privatetrainmemberRevenuesList.size() == 0) {
                        setTrainPieData(null);
                        return;
                    }
                    setTrainPieData(privatetrainmemberRevenuesList);
                }
            });
        });
        // Deposit texts reset to "0.0" before their requests, so a non-success response shows zero
        // rather than the previous range's figure.
        tvDepositAmount.setText("0.0");
        tvTrainDeposit.setText("0.0");
        // Fee type 1 fills the card deposit view and type 2 the training deposit view.
        loadDepositAmount("1");
        loadDepositAmount("2");
    }

    /**
     * Latest revenue totals, each written by its request callback and read by the matching pie
     * method.
     */
    String memberRevenueTotal;
    String trainRevenueTotal;


    /**
     * Builds the training pie, or clears it on a null or empty list. Each slice value is amount
     * divided by trainRevenueTotal, e.g. 250 of 1000 gives 0.25; because the chart uses percent
     * values, it shows each slice as its share of the sum of all slice values.
     */
    public void setTrainPieData(List<Map<String, Object>> dataList) {
        if (dataList == null || dataList.size() == 0) {
            pieChartTrain.setData(null);
            pieChartTrain.highlightValues(null);
            pieChartTrain.invalidate();
            return;
        }



        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            float pieData = DensityUtil.parseFloat(JsonMapUtils.getString(dataList.get(i), "amount")) / DensityUtil.parseFloat(trainRevenueTotal);
            entries.add(new PieEntry(pieData, JsonMapUtils.getString(dataList.get(i), "train_name")));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(1f);

        //颜色
        ArrayList<Integer> colors = new ArrayList<>();
        // The palettes are joined into one list, and the library picks each slice's colour by
        // index modulo the list size, so colours repeat only after the whole list is used; the
        // card pie joins the same palettes in a different order.
        for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(Color.rgb(51, 181, 229));

        dataSet.setColors(colors);


        ChartData<IPieDataSet> data = new PieData(dataSet);
        // The chart has already turned values into percentages; the formatter adds the percent
        // sign.
        data.setValueFormatter(new PercentFormatter(pieChartTrain));
        data.setValueTextSize(8F);
        data.setValueTextColor(Color.WHITE);
        pieChartTrain.setData(data);

        // undo all highlights
        pieChartTrain.highlightValues(null);
        pieChartTrain.invalidate();
    }

    /**
     * Builds the member bar chart with x as club_user_status and y as num. An empty list sets the
     * data to null, so the next non-empty list builds a new set.
     */
    private void setUserBarData(List<Map<String, Object>> dataList) {
        if (dataList == null || dataList.size() == 0) {
            barChart.setData(null);
            barChart.invalidate();
            return;
        }

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            float clubUserStatus = DensityUtil.parseFloat(JsonMapUtils.getString(dataList.get(i), "club_user_status"));
            float clubUserNum = DensityUtil.parseFloat(JsonMapUtils.getString(dataList.get(i), "num"));
            BarEntry barEntry = new BarEntry(clubUserStatus, clubUserNum);
            barEntries.add(barEntry);
        }
        // When a data set already exists, only its values are replaced and the chart is told to
        // refresh, so the gradient and bar width set below are kept.
        if (barChart.getData() != null && ((BarData) barChart.getData()).getDataSetCount() > 0) {
            BarDataSet set1 = ((BarData) barChart.getData()).getDataSetByIndex(0);
            set1.setValues(barEntries);
            ((BarData) barChart.getData()).notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            // Each bar gets a gradient between two greens.
            int startColor = Color.parseColor("#81C784");
            int endColor = Color.parseColor("#2E7D32");

            ArrayList<GradientColor> gradientColors = new ArrayList<>();
            gradientColors.add(new GradientColor(startColor, endColor));
            BarDataSet set1;
            set1 = new BarDataSet(barEntries, "");
            set1.setDrawIcons(false);
            set1.setGradientColors(gradientColors);
            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A width of 0.5 x units, with x granularity 1, leaves a gap between bars of adjacent
            // status codes.
            data.setBarWidth(0.5F);
            barChart.setData(data);
            barChart.invalidate();
        }
    }

    /**
     * Fetches deposit_amount for one fee type and writes it, divided by 100 from hundredths, to
     * the view chosen by the type; any type other than 1 or 2 is fetched but shown nowhere.
     */
    public void loadDepositAmount(String feeType) {
        ApiClient.getInstance().fetchClubDepositRevenue("clubDepositRevenueReport", currentClubId, feeType, startDate, endDate, response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
            if (resultCode == ResultCode.SUCCESS) {
                Log.e("onDataResult", "" + response.getResultString());
                String depositAmount = JsonMapUtils.getString(response.getResultMap(), "deposit_amount");
                if ("1".equals(feeType))
                    tvDepositAmount.setText(DensityUtil.formatDecimal(DensityUtil.parseFloat(depositAmount) / 100f));
                else if ("2".equals(feeType))
                    tvTrainDeposit.setText(DensityUtil.formatDecimal(DensityUtil.parseFloat(depositAmount) / 100f));
            }
        }));
    }

    /**
     * Same as setTrainPieData but with memberRevenueTotal as the divisor and card_name as the
     * slice label; it relies on the card request callback storing that total first.
     */
    public void setCardPieData(List<Map<String, Object>> dataList) {
        //刷卡元素
        if (dataList == null || dataList.size() == 0) {
            pieChartCard.setData(null);
            pieChartCard.highlightValues(null);
            pieChartCard.invalidate();
            return;
        }

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            float pieData = DensityUtil.parseFloat(JsonMapUtils.getString(dataList.get(i), "amount")) / DensityUtil.parseFloat(memberRevenueTotal);
            entries.add(new PieEntry(pieData, JsonMapUtils.getString(dataList.get(i), "card_name")));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(1f);

        //颜色
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(Color.rgb(51, 181, 229));

        dataSet.setColors(colors);


        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChartCard));
        data.setValueTextSize(8F);
        data.setValueTextColor(Color.WHITE);
        pieChartCard.setData(data);

        // undo all highlights
        pieChartCard.highlightValues(null);
        pieChartCard.invalidate();
    }

    /**
     * true开始时间小，false结束时间小
     */
    public boolean checkDateRange(Calendar day, int startOrEnd) {
        // Builds a yyyymmdd number by joining the year with the two-digit month and day, e.g.
        // month 3 and day 7 add 0307 after the year, so numeric order matches calendar order for
        // four-digit years.
        String year2 = String.valueOf(day.getYear());
        String month2 = String.valueOf(day.getMonth());
        String day2 = String.valueOf(day.getDay());
        long newDay = Long.parseLong(
                year2
                        + (month2.length() == 1 ? "0" + month2 : month2)
                        + (day2.length() == 1 ? "0" + day2 : day2)
        );
        long startDay = 0;
        long endDay = 0;
        // Mode 1 treats the picked day as the start and compares it with the stored end; mode 2
        // treats it as the end against the stored start; any other mode leaves both at 0 and
        // returns true.
        if (startOrEnd == 1) {
            startDay = newDay;
            endDay = Long.parseLong(
                    endYear
                            + (endMonth.length() == 1 ? "0" + endMonth : endMonth)
                            + (this.endDay.length() == 1 ? "0" + this.endDay : this.endDay)
            );
        } else if (startOrEnd == 2) {
            endDay = newDay;
            startDay = Long.parseLong(
                    startYear
                            + (startMonth.length() == 1 ? "0" + startMonth : startMonth)
                            + (this.startDay.length() == 1 ? "0" + this.startDay : this.startDay)
            );
        }
        Log.e("compareDate", "" + startDay + "" + endDay);
        // Equal dates pass, so a range of a single day is allowed.
        return startDay <= endDay;
    }
}
