// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

/** A video and its snapshot picture, each kept at its local path. */
public class TIMVideoElem extends TIMElem {
    private TIMVideo videoInfo;
    private TIMSnapshot snapshotInfo;

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    public void setVideoPath(String path) {
        videoInfo = new TIMVideo(path);
    }

    public void setSnapshotPath(String path) {
        snapshotInfo = new TIMSnapshot(path);
    }

    public TIMVideo getVideoInfo() {
        return videoInfo;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshotInfo;
    }
}
