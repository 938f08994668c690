/*
 * Click listener that, on any click, sets the visibility of the view given at construction to 8,
 * whichever view was actually clicked.
 */
package com.alnolin.commonbase.ui;

import android.view.View;

public final class HideOnClickListener implements View.OnClickListener {
    private final View target;

    @Override
    public final void onClick(View view) {
        target.setVisibility(8);
    }

    public HideOnClickListener(View target) {
        this.target = target;
    }
}
