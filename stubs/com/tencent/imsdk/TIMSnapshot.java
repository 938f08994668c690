// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMSnapshot {
    private final String uuid = UUID.randomUUID().toString();
    private final String path;

    TIMSnapshot(String path) {
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(String path, TIMCallBack callback) {
        TIMManager.copyFile(this.path, path, callback);
    }
}
