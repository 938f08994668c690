/*
 * Handles the shop page's left back button on the UI thread: when the web view has history it
 * hides the right navigation button and steps back one page, and otherwise it reveals the home
 * button.
 */
package com.alnolin.app.ui.fragment;

import android.util.Log;

import com.alnolin.app.R;

class GoBackRunnable implements Runnable {
    final ShopFragment fragment;

    GoBackRunnable(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.webView.canGoBack()) {
            fragment.viewHelper.setGone(R.id.NavBar_RightFirst, true);
            Log.i("Debug-I", "canGoBack");
            fragment.webView.goBack();
        } else {
            fragment.viewHelper.setGone(R.id.NavBar_LeftSecond, false);
        }
    }
}
