package com.alnolin.commonbase.bean;

import java.io.Serializable;

/**
 * One picture of the preview pager: a full URL or a path the image loader resolves.
 */
public class ImageBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
