/*
 * ScrollView that reports its scroll offsets to one optional listener each time computeScroll
 * runs, and never scrolls by itself to reveal a child that takes focus.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

// ScrollView滑动监听

public class SlideDistanceScrollView extends ScrollView {
    private ScrollListener scrollListener;

    /**
     * 滑动监听回调
     */
    public static interface ScrollListener {
        /**
         * Receives the vertical offset first, then the horizontal one, both in pixels.
         */
        public void onScroll(int scrollY, int scrollX);
    }

    public SlideDistanceScrollView(Context context) {
        super(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on draw passes as well as during flings, so the same offsets can
        // arrive more than once; with no listener set, nothing is reported.
        if (scrollListener != null) {
            scrollListener.onScroll(SlideDistanceScrollView.this.getScrollY(), SlideDistanceScrollView.this.getScrollX());
        }
    }

    /**
     * 设置滑动监听
     * @param scrollListener
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public SlideDistanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideDistanceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //禁止子View获取焦点时自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
