/*
 * Makes the back key step back through the web view's history, and closes the screen only when
 * there is no earlier page.
 */
package com.alnolin.mine.ui.activity;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements View.OnKeyListener {
    final WebviewActivity activity;

    WebKeyListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && activity.webView.canGoBack()) {
                activity.webView.goBack();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) activity.finish();
        }
        // Key-up events and the finish path return false, so the event stays unconsumed.
        return false;
    }
}
