// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMVideo {
    private final String uuid = UUID.randomUUID().toString();
    private final String path;

    TIMVideo(String path) {
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public void getVideo(String path, TIMCallBack callback) {
        TIMManager.copyFile(this.path, path, callback);
    }
}
