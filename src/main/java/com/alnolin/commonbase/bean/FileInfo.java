/*
 * Download item holding a title, a url, progress, and a file name derived from the url when it is
 * set.
 */
package com.alnolin.commonbase.bean;

public class FileInfo {
    private String title;
    private String url;
    private String fileName;
    private int progress; //进度

    public void setUrl(String url) {
        this.url = url;
        // Keeps the last slash: "a/b/app.apk" gives "/app.apk". A url without a slash makes
        // substring(-1) throw, and a null url throws.
        int startPoint = url.lastIndexOf("/");
        fileName = this.url.substring(startPoint);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
