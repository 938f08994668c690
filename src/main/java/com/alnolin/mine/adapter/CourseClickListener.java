/*
 * Click handler that passes one course map to the listener held by a PublicCourseAdapter; that
 * adapter makes one per bound row.
 */
package com.alnolin.mine.adapter;

import android.view.View;

import java.util.Map;

class CourseClickListener implements View.OnClickListener {
    final PublicCourseAdapter adapter;
    final Map data;

    CourseClickListener(PublicCourseAdapter publicCourseAdapter, Map map) {
        this.adapter = publicCourseAdapter;
        this.data = map;
    }

    @Override
    public void onClick(View view) {
        // The adapter's listener field is read at click time, not when the handler is built.
        adapter.listener.onCourseClick(this.data);
    }
}
