package com.tormeria.mylibrary.device;

import com.tormeria.mylibrary.bluetooth.HexUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * The band's commands. Each one goes out through MessageSink as a frame laid out like the band's
 * replies: 0xAB, a two-byte length of the bytes after it, 0xFF, the command byte, its values.
 * Commands given while no band is connected are dropped.
 */
public class DeviceManager {

    // Command bytes; a reply carries the same byte at index 4 (see MessageParser).
    /** Start (1) or stop (0) a measurement; the kind is 0x09/0x0a heart rate, 0x11/0x12 blood oxygen, 0x21/0x22 blood pressure (single/repeated). */
    public static final int CMD_MEASURE = 0x31;
    /** Send the stored records since two times, each as year-2000, month, day, hour, minute. */
    public static final int CMD_SYNC = 0x51;
    /** Clear the records stored on the band. */
    public static final int CMD_CLEAR_DATA = 0x23;
    /** Show a message: its type, then the text in UTF-8. */
    public static final int CMD_MESSAGE = 0x72;
    /** One alarm: index, on/off, hour, minute, weekday bits (128 once). */
    public static final int CMD_ALARM = 0x73;
    /** Sedentary reminder: on/off, start hour and minute, end hour and minute, interval in minutes. */
    public static final int CMD_SEDENTARY = 0x75;
    /** Do-not-disturb: on/off, start hour and minute, end hour and minute. */
    public static final int CMD_DISTURB = 0x76;
    /** Light the screen when the wrist is raised: on/off. */
    public static final int CMD_HAND_ON_SCREEN = 0x77;
    /** Vibrate when the phone goes out of range: on/off. */
    public static final int CMD_REMIND_LOST = 0x7a;
    /** The phone app's state: 1 running, 0 closing (the link drop that follows is meant). */
    public static final int CMD_PHONE_STATE = 0x7c;
    /** Live readings (replies 0x84): 1 on, 0 off. */
    public static final int CMD_REAL_TIME = 0x84;
    /** Battery level (reply 0x91). */
    public static final int CMD_STATUS = 0x91;
    /** Firmware and protocol version (reply 0x92). */
    public static final int CMD_DEVICE_INFO = 0x92;

    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private DeviceManager() {
        // Brings up the link so calls and notifications are forwarded from the start.
        MessageSink.getInstance();
    }

    /**
     * Connects to the band with this address.
     */
    public void connect(String address) {
        MessageSink.getInstance().connect(address);
    }

    /**
     * Asks for the stored heart rate, blood oxygen and blood pressure records since healthSince,
     * and the sleep and activity records since sleepSince. They arrive as 0x51 frames.
     */
    public void requestSync(long healthSince, long sleepSince) {
        MessageSink.getInstance().send(CMD_SYNC, HexUtils.concat(timeValues(healthSince), timeValues(sleepSince)));
    }

    public void clearData() {
        MessageSink.getInstance().send(CMD_CLEAR_DATA);
    }

    public void setHandOnScreen(int on) {
        MessageSink.getInstance().send(CMD_HAND_ON_SCREEN, on);
    }

    public void setRemindLost(int on) {
        MessageSink.getInstance().send(CMD_REMIND_LOST, on);
    }

    /**
     * @param period weekday bits, Monday first (31 work days, 127 every day); 128 rings once
     */
    public void setAlarmClock(int index, int isOpen, int hour, int minute, int period) {
        MessageSink.getInstance().send(CMD_ALARM, index, isOpen, hour, minute, period);
    }

    /**
     * Starts (1) or stops (0) a measurement of the given kind, e.g. 17 for one blood-oxygen reading.
     */
    public void sendCommand(int kind, int start) {
        MessageSink.getInstance().send(CMD_MEASURE, kind, start);
    }

    /**
     * Sedentary reminder between the two times, every interval minutes.
     */
    public void setRemindTime(int on, int startHour, int startMinute, int endHour, int endMinute, int interval) {
        MessageSink.getInstance().send(CMD_SEDENTARY, on, startHour, startMinute, endHour, endMinute, interval);
    }

    public void setDisturbTime(int on, int startHour, int startMinute, int endHour, int endMinute) {
        MessageSink.getInstance().send(CMD_DISTURB, on, startHour, startMinute, endHour, endMinute);
    }

    /**
     * Shows a call, SMS or app notification on the band.
     */
    public void sendMessage(int type, String content) {
        byte[] text = content.getBytes(Charset.forName("UTF-8"));
        MessageSink.getInstance().send(CMD_MESSAGE, HexUtils.concat(new byte[]{(byte) type}, text));
    }

    private static byte[] timeValues(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE)};
    }
}
