package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.route.SleepRecord;
import com.alnolin.train.widget.SleepBarChart;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 睡眠: the nights from the server's sleep list as bars, newest on the left; scrolling to the right
 * end loads the next page. A tapped bar shows that night. The newest night's sleep time is kept
 * for the band home ("sava_Sleep_time", minutes).
 */
public class SleepListActivity extends BaseActivity {

    protected CommonNavBar navBar;
    private SleepBarChart sleepChart;
    private ArrayList<SleepRecord> records = new ArrayList<>();
    private int page = 1;
    private boolean noMoreData;
    private boolean loading;

    @Override
    protected int setContentById() {
        return R.layout.activity_sleep_list;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("睡眠");
        sleepChart = (SleepBarChart) viewUtils.findView(R.id.sleepChart);
        sleepChart.setOnItemBarClickListener(new SleepBarChart.OnBarClickListener() {
            @Override
            public void onRightmostReached() {
                if (!noMoreData && !loading) {
                    page++;
                    loadPage();
                }
            }

            @Override
            public void onBarClick(SleepRecord data) {
                showNight(data);
            }
        });
    }

    @Override
    protected void initData() {
        showLoding();
        loadPage();
    }

    private void loadPage() {
        loading = true;
        ApiClient.getInstance().fetchSleepList("sleepList", page, this::onSleepList);
    }

    private void onSleepList(ResponseData response) {
        ApiClient.getInstance().handleResponse(response, code -> {
            loading = false;
            closeLoding();
            if (code != NetCacheConfig.ResultCode.SUCCESS && page > 1) {
                page--;
            }
            if (isFinishing() || code != NetCacheConfig.ResultCode.SUCCESS) {
                return;
            }
            ArrayList<SleepRecord> nights = JsonMapUtils.getObjectList(response.getResultMap(), "sleepList", SleepRecord.class);
            noMoreData = nights.isEmpty();
            if (noMoreData) {
                if (records.isEmpty()) {
                    viewUtils.setVisible(R.id.emptyTv, true);
                }
                return;
            }
            boolean first = records.isEmpty();
            records.addAll(nights);
            Collections.sort(records);
            sleepChart.setData(records);
            if (first) {
                ProjectContext.helper.putInt("sava_Sleep_time", records.get(0).getSleepTime());
                sleepChart.setClicked(0);
                showNight(records.get(0));
                sleepChart.animateProgress(500);
            }
        });
    }

    private void showNight(SleepRecord night) {
        viewUtils.setText(R.id.dateTv, DensityUtil.formatDateTitle(night.getCreate_time()));
        viewUtils.setText(R.id.sleepTimeTv, hoursAndMinutes(night.getSleepTime()));
        viewUtils.setText(R.id.deepSleepTv, hoursAndMinutes(night.getDeepsleep()));
        viewUtils.setText(R.id.lightSleepTv, hoursAndMinutes(night.getLightsleep()));
    }

    private static String hoursAndMinutes(int minutes) {
        return DensityUtil.getHours(minutes) + "时" + DensityUtil.getMinutes(minutes) + "分";
    }

    @Override
    public void onClick(View v) {
    }
}
