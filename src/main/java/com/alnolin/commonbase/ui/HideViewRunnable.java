/*
 * Runnable that sets the visibility of the FrameLayout passed at construction to 8 each time it
 * runs.
 */
package com.alnolin.commonbase.ui;

import android.widget.FrameLayout;

public final class HideViewRunnable implements Runnable {
    private final FrameLayout view;

    @Override
    public final void run() {
        view.setVisibility(8);
    }

    public HideViewRunnable(FrameLayout view) {
        this.view = view;
    }
}
