package com.tormeria.mylibrary.model;

import com.ralrolor.projectframe.annotation.MethodTag;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.io.Serializable;

/**
 * One heart-rate reading, either from the band (MessageParser) or from the server's heartrateList
 * ({"heartrate", "create_time"}). Lists sort newest first. It travels in intents, so it is
 * Serializable.
 */
public class HeartRateRecord implements Comparable<HeartRateRecord>, Serializable {

    private static final long serialVersionUID = 1L;

    private int heartRate;
    private long timeInMillis;
    // 0 stored on the band, 1 single measurement, 2 repeated measurement, 3 live reading
    private int type;
    private String createTime;

    @Override
    public int compareTo(HeartRateRecord other) {
        return Long.compare(other.timeInMillis, timeInMillis);
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * The server sends the value as text or as a number.
     */
    @MethodTag("heartrate")
    public void setHeartrate(Object heartrate) {
        heartRate = StringUtils.toInt(String.valueOf(heartrate));
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as the server wrote it; null for readings from the band.
     */
    public String getCreate_time() {
        return createTime;
    }

    @MethodTag("create_time")
    public void setCreate_time(String createTime) {
        this.createTime = createTime;
        timeInMillis = DateUtils.parseDateTime(createTime);
    }
}
