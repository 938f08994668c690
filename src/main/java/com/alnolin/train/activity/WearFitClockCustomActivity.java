/*
 * Lets the user pick weekdays for a custom alarm repeat. initData decodes the incoming
 * "intent_int" period into seven Monday-to-Sunday rows of 0 or 1 in a WeekCustomAdapter. Saving
 * re-encodes the rows into the same bit layout and returns it as "intent_int" with RESULT_OK. The
 * adapter is created in initView and filled in initData, so initView must run first.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.WeekCustomAdapter;
import com.alnolin.train.route.WeekSchedule;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WearFitClockCustomActivity extends BaseActivity {


    protected CommonNavBar navBar;
    private WeekCustomAdapter adapter;
    private ListView listView;

    private List<WeekSchedule> weekItems;
    private List<WeekSchedule> currentItems;


    /**
     * Seven-character 0/1 string of the incoming period, highest bit first.
     */
    private String periodBits;
    private int selectedPeriod;

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_clock_custom;
    }

    @Override
    protected void initData() {
        selectedPeriod = getIntent().getIntExtra("intent_int", 0);

        weekItems = new ArrayList<>();

        // period as 7 bits, highest first: Sunday, Saturday, then Monday to Friday
        String star = "";
        // Bits above bit 6 are dropped: 31 gives "0011111" and 128 gives "0000000".
        for (int i = 6; i >= 0; i--) {
            star = new StringBuilder(star).append((selectedPeriod >> i) & 1).toString();
        }

        periodBits = star;
        char[] cs = periodBits.toCharArray();

        // Rows run Monday to Sunday, so Monday to Friday read cs[2] to cs[6], Saturday cs[1] and
        // Sunday cs[0]; 31 checks Monday to Friday only.
        for (int i = 0; i < cs.length; i++) {
            WeekSchedule schedule = new WeekSchedule();
            if (i == 0) {
                schedule.week = "周一";
                schedule.period = StringUtils.toInt("" + cs[2]);
            } else if (i == 1) {
                schedule.week = "周二";
                schedule.period = StringUtils.toInt("" + cs[3]);
            } else if (i == 2) {
                schedule.week = "周三";
                schedule.period = StringUtils.toInt("" + cs[4]);
            } else if (i == 3) {
                schedule.week = "周四";
                schedule.period = StringUtils.toInt("" + cs[5]);

            } else if (i == 4) {
                schedule.week = "周五";
                schedule.period = StringUtils.toInt("" + cs[6]);

            } else if (i == 5) {
                schedule.week = "周六";
                schedule.period = StringUtils.toInt("" + cs[1]);

            } else if (i == 6) {
                schedule.week = "周日";
                schedule.period = StringUtils.toInt("" + cs[0]);
            }
            weekItems.add(schedule);
        }

        // adapter is null unless initView has already run.
        adapter.addAll(weekItems);

    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setupRightTextTitle("保存", "自定义");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);

        navBar.setOnNavBarClick(position -> {
                    if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                        // Rows are read back in Monday-first order, so the adapter must still hold
                        // all seven.
                        currentItems = adapter.getAllData();

                        StringBuffer buffer = new StringBuffer();
                        // Rebuilds the string in the decoding order: Sunday, Saturday, then Monday
                        // to Friday. All weekdays checked gives "0011111", which parses to 31.
                        buffer.append(currentItems.get(6).period);
                        buffer.append(currentItems.get(5).period);
                        buffer.append(currentItems.get(0).period);
                        buffer.append(currentItems.get(1).period);
                        buffer.append(currentItems.get(2).period);
                        buffer.append(currentItems.get(3).period);
                        buffer.append(currentItems.get(4).period);

                        Log.i("Debug-I", "  ss  " + buffer.toString());
                        Log.i("Debug-I", " ss2 " + Integer.parseInt(buffer.toString(), 2));

                        // A row value other than 0 or 1 makes the base-2 parse throw, and the
                        // screen stays open after the toast.
                        try {
                            selectedPeriod = Integer.parseInt(buffer.toString(), 2);
                        } catch (Exception e) {
                            ToastUtils.show(ProjectContext.instance, "选择有误");
                            return;
                        }

                        // No day checked parses to 0 and is refused.
                        if (selectedPeriod <= 0) {
                            ToastUtils.show(ProjectContext.instance, "请选择日期");
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("intent_int", selectedPeriod);
                        // The caller reads "intent_int" only for RESULT_OK; leaving through the
                        // back item sets no result, so nothing changes there.
                        setResult(RESULT_OK, intent);

                        finish();
                    } else if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                        finish();
                    }
                }
        );

        listView=(ListView) viewUtils.findView(R.id.listView);
        adapter=new WeekCustomAdapter(this);
        listView.setAdapter(adapter);

    }




    @Override
    public void onClick(View v) {

    }
}
