// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.io.File;

/** A file, kept at its local path; getToFile copies it to where the caller wants it. */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;
    private long fileSize;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setPath(String path) {
        this.path = path;
        fileSize = new File(path).length();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void getToFile(String path, TIMCallBack callback) {
        TIMManager.copyFile(this.path, path, callback);
    }
}
