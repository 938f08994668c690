package com.ralrolor.projectframe.base.model;

import com.ralrolor.projectframe.NetCacheConfig;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 请求结果
 * One result of a request or a local event: the task id tells who it is for, the map holds the
 * parsed JSON. It travels in intents and in the cache, so it is Serializable.
 */
public class ResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String resultString;
    private HashMap<String, Object> resultMap;
    private NetCacheConfig.NetErrorCode netResultType;
    // True when the data was taken from the cache instead of the network
    private boolean hasCach;
    private String cachKey;
    // Absolute expiry time in milliseconds
    private long shelfLife;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public HashMap<String, Object> getResultMap() {
        return resultMap;
    }

    public void setResultMap(HashMap<String, Object> resultMap) {
        this.resultMap = resultMap;
    }

    public NetCacheConfig.NetErrorCode getNetResultType() {
        return netResultType;
    }

    public void setNetResultType(NetCacheConfig.NetErrorCode netResultType) {
        this.netResultType = netResultType;
    }

    public boolean isHasCach() {
        return hasCach;
    }

    public void setHasCach(boolean hasCach) {
        this.hasCach = hasCach;
    }

    public void setCachKey(String cachKey) {
        this.cachKey = cachKey;
    }

    public void setShelfLife(long shelfLife) {
        this.shelfLife = shelfLife;
    }

    /**
     * True once the shelf life has passed. A result that never got a shelf life counts as expired.
     */
    public boolean isExpired() {
        return shelfLife < System.currentTimeMillis();
    }
}
