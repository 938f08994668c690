/*
 * Shows a coach's courses for one chosen day as a paged list, split into a not-completed tab
 * (status 0) and a completed tab (status 1). initView finds the views and seeds year, month and
 * day with today's date. initData then turns them into the query date and the header labels before
 * calling switchTab. switchTab rebuilds the list request from the shared type, date strings and
 * tab index and binds a fresh adapter, so each tab switch or changed calendar date reloads the
 * list. Tapping a row opens the detail screen with that row's map, the course type and the tab.
 */
package com.alnolin.mine.ui.activity.coach;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarPopup;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.PublicCourseAdapter;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.io.Serializable;
import java.util.Map;

public class CoachCourseActivity extends BaseActivity implements UniversalListView.ScrollListener, PublicCourseAdapter.OnCourseClickListener{

    /**
     * TAG doubles as the service name of each list request built in switchTab.
     */
    public static final String TAG = CoachCourseActivity.class.getName();

    private View bgView, barView;
    private UniversalListView listView;
    private ListRequest requestBuilder;
    CalendarPopup calendarPopup;

    //日历
    private String year, month, day;
    /**
     * Both fields are set only in initData, from the same year, month and day, so they hold the
     * same string whenever switchTab passes them to the query builders.
     */
    private String dateKey, dateKeyAlt;
    private TextView monthDayText, yearText, lunarText;
    private RelativeLayout toolLayout;

    /**
     * Index of the shown tab. It is set only by switchTab and forwarded to the query, the adapter
     * and the detail screen.
     */
    private int status = 0;

    /**
     * Read from the "intent_boolean" extra; switchTab uses it to pick the result key, the query
     * builder and the endpoint.
     */
    private int type = 1;//传1是团课，其他是私教课

    @Override
    protected void initData() {
        // Depends on year, month and day already being set: while they are still null the key
        // would contain "null" and Integer.parseInt below would throw.
        dateKey = year+"-"+month+"-"+day;
        dateKeyAlt = year+"-"+month+"-"+day;

        // Calendar picks are formatted with String.valueOf, so they are unpadded: month 3 and day
        // 5 show as "3月5日" and build a key ending in "-3-5".
        monthDayText.setText(month+"月"+day+"日");
        yearText.setText(String.valueOf(year));
        lunarText.setText(DateUtils.getChineseWeekday(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));

        // Reloads the list for the new date and keeps the tab that is currently shown.
        switchTab(status);
    }

    @Override
    protected void initView() {

        // Defaults to 1 when the extra is absent.
        type = getIntent().getIntExtra("intent_boolean",1);

        listView = viewUtils.findView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        bgView = viewUtils.findView(R.id.bgView);
        barView = viewUtils.findView(R.id.barView);

        monthDayText = viewUtils.findView(R.id.tv_month_day);
        yearText = viewUtils.findView(R.id.tv_year);
        lunarText = viewUtils.findView(R.id.tv_lunar);
        toolLayout = viewUtils.findView(R.id.rl_tool);

        // The bar is 50dp plus the status bar height, both in pixels, because setContentViewAfter
        // makes the status bar translucent and lets content draw beneath it.
        RelativeLayout.LayoutParams barViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));
        barView.setLayoutParams(barViewParams);

        listView.setOnULScrollListener(this);

        //默认时间
        year = DateUtils.getCurrentYear();
        month = DateUtils.getCurrentMonth();
        day = DateUtils.getCurrentDay();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back){
            finish();

        } else if (id == R.id.userShare){

        } else if (id == R.id.tv_complete_no){
            // Tapping the tab that is already shown does nothing, so the list is rebuilt only on a
            // real switch. The tool row is visible only on the not-completed tab.
            if (status==1){
                toolLayout.setVisibility(View.VISIBLE);
                switchTab(0);
            }

        } else if (id == R.id.tv_complete_yes){
            if (status==0){
                toolLayout.setVisibility(View.GONE);
                switchTab(1);
            }

        } else if (id == R.id.iv_calendar){
            // The popup and its listener are created on the first tap only. Later taps reuse them
            // through show(v), so the listener set here handles every later pick.
            if (calendarPopup == null){
                calendarPopup = new CalendarPopup();
                calendarPopup.show(CoachCourseActivity.this, v, new CalendarPopup.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarOutOfRange(Calendar date) {

                    }

                    @Override
                    public void onCalendarSelect(Calendar date, boolean isChanged) {
                        // A changed date reloads the list through initData and then calls
                        // calendarPopup.dismiss(). Otherwise only the header labels follow the pick, and
                        // the query keeps the previous date.
                        if (isChanged){
                            year = String.valueOf(date.getYear());
                            month = String.valueOf(date.getMonth());
                            day = String.valueOf(date.getDay());
                            initData();
                            calendarPopup.dismiss();
                        } else {
                            year = String.valueOf(date.getYear());
                            month = String.valueOf(date.getMonth());
                            day = String.valueOf(date.getDay());

                            monthDayText.setText(month+"月"+day+"日");
                            yearText.setText(String.valueOf(year));
                            lunarText.setText(DateUtils.getChineseWeekday(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));
                        }
                    }

                    @Override
                    public void onMonthChange(int month) {

                    }
                });
            } else {
                calendarPopup.show(v);
            }

        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_course;
    }

    @Override
    protected void setContentViewAfter() {
        //透明状态栏实现
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Adding the translucent-status flag lets the layout extend under the status bar, which is
        // why initView adds the status bar height to barView.
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.flags |= flag;
    }

    /**
     * 切换tab
     */
    public void switchTab(int index){
        // Stored first so that onClick and onCourseClick see the new tab.
        status = index;
        if (index==0){
            viewUtils.setTextColor(R.id.tv_complete_no, Color.parseColor("#000000"));
            viewUtils.setTextColor(R.id.tv_complete_yes, Color.parseColor("#aaaaaa"));

            viewUtils.setBackgroundColor(R.id.view_no, Color.parseColor("#F5DB86"));
            viewUtils.setBackgroundColor(R.id.view_yes, Color.parseColor("#ffffff"));
        } else {
            viewUtils.setTextColor(R.id.tv_complete_no, Color.parseColor("#aaaaaa"));
            viewUtils.setTextColor(R.id.tv_complete_yes, Color.parseColor("#000000"));

            viewUtils.setBackgroundColor(R.id.view_no, Color.parseColor("#ffffff"));
            viewUtils.setBackgroundColor(R.id.view_yes, Color.parseColor("#F5DB86"));
        }

        // A new request is built on each call because the query carries the date and tab index
        // fixed at build time. The adapter is also replaced with one made for this tab.
        requestBuilder = new ListRequest();
        requestBuilder.setServiceName(TAG);
        requestBuilder.setShowFootView(true);
        requestBuilder.setPageKey("page");
        // The response list is read from "teamtrains" for type 1 and from "privatetrains"
        // otherwise, matching the endpoint chosen below.
        requestBuilder.setResultKeys(new CharSequence[] { type==1 ? "teamtrains" : "privatetrains" });
        requestBuilder.setParams(
                type==1 ?
                        ApiClient.getInstance().buildTeamtrainQuery(dateKey, dateKeyAlt, "", "", "", index) :
                        ApiClient.getInstance().buildPrivatetrainQuery(dateKey, dateKeyAlt, "", "", "", index));
        requestBuilder.setMethodName(type==1 ?
                "https://api.coachapp.example/coachapp/trainer/getTeamtrains" :
                "https://api.coachapp.example/coachapp/trainer/getPrivatetrains");
        requestBuilder.setAutoLoad(false);
        requestBuilder.setCacheOnly(false);
        listView.bindRequest(requestBuilder, new PublicCourseAdapter(CoachCourseActivity.this, index), true);
        requestBuilder.setCallback(resultSet -> {});
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollOffset(int scrollOffset) {

    }

    @Override
    public void onCourseClick(Map<String, Object> map) {
        Intent intent = new Intent(CoachCourseActivity.this, CoachCourseDetailActivity.class);
        // The cast requires the row map's runtime class to be Serializable. The detail screen
        // receives the map together with the course type and the tab.
        intent.putExtra("intent_bean", (Serializable) map);
        intent.putExtra("intent_boolean",type);//传1是团课，其他是私教课
        intent.putExtra("intent_int",status);//课程状态,0是未完成，1是已完成
        startActivity(intent);
    }
}
