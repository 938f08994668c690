package com.alnolin.commonbase.bean;

import java.io.Serializable;

/**
 * One picture of an article: its URL or a path the image loader resolves.
 */
public class PicItem implements Serializable {

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
