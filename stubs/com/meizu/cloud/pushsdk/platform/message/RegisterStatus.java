package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu (Flyme) push SDK, which can't be had here: the answer to a registration. */
public class RegisterStatus {

    private final String pushId;
    private final int expireTime;

    public RegisterStatus(String pushId, int expireTime) {
        this.pushId = pushId;
        this.expireTime = expireTime;
    }

    public String getPushId() {
        return pushId;
    }

    /** Seconds the pushId stays valid. */
    public int getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "RegisterStatus{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
