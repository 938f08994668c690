// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A picture, kept at its local path; its image list holds the one stored image. */
public class TIMImageElem extends TIMElem {
    private String path;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
        imageList.clear();
        imageList.add(new TIMImage(path));
    }

    public String getPath() {
        return path;
    }

    public List<TIMImage> getImageList() {
        return imageList;
    }
}
