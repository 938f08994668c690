package com.alnolin.commonbase.widget.universallist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnolin.commonbase.R;
import com.ralrolor.projectframe.util.DensityUtil;

/**
 * Load-more row at the end of a paged list: a spinner with "loading" while a page is requested,
 * "no more" after the last page, and an empty row of the same height while idle.
 */
public class FootView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;
    private LoadState state = LoadState.STATE_NONE;

    public FootView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(context, 48));

        int size = DensityUtil.dp2px(context, 20);
        progressBar = new ProgressBar(context);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = DensityUtil.dp2px(context, 8);
        addView(progressBar, barParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#999999"));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setState(LoadState.STATE_NONE);
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState state) {
        this.state = state;
        switch (state) {
            case STATE_LOADDING:
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.loading);
                break;
            case STATE_NOMORE:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.no_more);
                break;
            default:
                // Idle: the row keeps its height so scrolling onto it still starts the next page.
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public enum LoadState {
        /** Idle, the next page may be requested. */
        STATE_NONE,
        /** A page request is running. */
        STATE_LOADDING,
        /** The last page has been loaded. */
        STATE_NOMORE
    }
}
