/*
 * Click handler that ImageGridAdapter attaches to each grid image; a click copies the adapter's
 * current image-name list into a new local list.
 */
package com.alnolin.commonbase.imageloader;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class AdapterClickListener implements View.OnClickListener {
    final ImageGridAdapter adapter;

    AdapterClickListener(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        List<String> listImg = new ArrayList<>();
        listImg.addAll(adapter.imageNames);
    }
}
