// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.UUID;

/** A stored picture with a uuid; getImage copies it to a local path. */
public class TIMImage {
    private final String uuid = UUID.randomUUID().toString();
    private final String path;

    TIMImage(String path) {
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(String path, TIMCallBack callback) {
        TIMManager.copyFile(this.path, path, callback);
    }
}
