package com.alnolin.train.adapter;

import android.app.Activity;
import android.content.Intent;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.alnolin.train.activity.WearFitClockChangeActivity;
import com.alnolin.train.route.TimeConfig;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The band's alarms: time, repeat days and an on/off switch. A row opens
 * WearFitClockChangeActivity to edit that alarm. The switch saves the whole list as "alarm_clock"
 * on the server and, once it is accepted, writes the alarm to the band; the server's answer goes to
 * the listener as the new settings.
 */
public class AlarmAdapter extends CommonAdapter<TimeConfig> {

    /** Gets the settings the server answered with after a switch was saved. */
    public interface SettingsListener {
        void onSettingsChanged(HashMap<String, Object> settings);
    }

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    // The bit of each day, as WearFitClockCustomActivity builds the period: Friday is bit 0,
    // Monday bit 4, Saturday bit 5, Sunday bit 6
    private static final int[] DAY_BITS = {4, 3, 2, 1, 0, 5, 6};

    private Activity activity;
    private SettingsListener listener;

    public AlarmAdapter(Activity activity, SettingsListener listener) {
        super(activity, R.layout.adapter_alarm_clock);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(CommonViewHolder holder, final TimeConfig alarm, final int position) {
        holder.setText2(R.id.timeTv, alarm.getHour() + ":" + alarm.getMinute());
        holder.setText2(R.id.periodTv, periodText(alarm.getPeriod()));
        holder.setImageRes(R.id.switchIv, alarm.getIsOpen() == 1 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        holder.setOnClickListener2(R.id.switchIv, v -> switchAlarm(alarm));
        holder.setOnClickListener2(R.id.rootLayout, v -> activity.startActivity(new Intent(activity, WearFitClockChangeActivity.class)
                .putExtra("intent_bean", alarm)
                .putExtra("intent_string", new ArrayList<>(data))
                .putExtra("intent_int", position)));
    }

    /**
     * 128 once, 127 every day, 31 work days, otherwise the days whose bits are set.
     */
    static String periodText(int period) {
        if (period == 128) {
            return "只响一次";
        } else if (period == 127) {
            return "每天";
        } else if (period == 31) {
            return "工作日";
        }
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (((period >> DAY_BITS[i]) & 1) == 1) {
                days.append(days.length() > 0 ? " " : "").append(WEEK_DAYS[i]);
            }
        }
        return days.toString();
    }

    /**
     * Flips the alarm and saves the list; nothing happens while no band is connected. A refused
     * save flips it back.
     */
    private void switchAlarm(final TimeConfig alarm) {
        if (!MessageSink.isConnected) {
            return;
        }
        alarm.setIsOpen(alarm.getIsOpen() == 1 ? 0 : 1);
        notifyDataSetChanged();
        ApiClient.getInstance().modifySportRingSetting("updata_wearfit_setting", MessageSink.getInstance().getMacAddress(),
                "alarm_clock", toJsonArray(data).toString(), response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        MessageSink.getInstance().getCommandManager().setAlarmClock(alarm.getInode(), alarm.getIsOpen(),
                                StringUtils.toInt(alarm.getHour()), StringUtils.toInt(alarm.getMinute()), alarm.getPeriod());
                        listener.onSettingsChanged(response.getResultMap());
                    } else {
                        alarm.setIsOpen(alarm.getIsOpen() == 1 ? 0 : 1);
                        notifyDataSetChanged();
                        ToastUtils.showException(code);
                    }
                }));
    }

    /**
     * The list as the server keeps it: [{hour, minute, period, isOpen, inode}].
     */
    private static JSONArray toJsonArray(List<TimeConfig> alarms) {
        JSONArray array = new JSONArray();
        for (TimeConfig alarm : alarms) {
            JSONObject object = new JSONObject();
            try {
                object.put("hour", alarm.getHour());
                object.put("minute", alarm.getMinute());
                object.put("period", alarm.getPeriod());
                object.put("isOpen", alarm.getIsOpen());
                object.put("inode", alarm.getInode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }
}
