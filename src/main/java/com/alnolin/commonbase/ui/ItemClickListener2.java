/*
 * Click listener attached to each row that StringPopup builds: it passes the row's label and value
 * to the selection callback, then dismisses the popup through the static StringPopup.popupWindow
 * and clears that field.
 */
package com.alnolin.commonbase.ui;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    final StringPopup.OnStringSelectedListener callback;
    final String text;
    final String value;

    ItemClickListener2(StringPopup popup, StringPopup.OnStringSelectedListener listener,
                       String textLabel, String textValue) {
        this.callback = listener;
        this.text = textLabel;
        this.value = textValue;
    }

    @Override
    public void onClick(View view) {
        // The callback runs before dismissal, while the popup is still showing.
        callback.onSelected(text, value);
        StringPopup.popupWindow.dismiss();
        StringPopup.popupWindow = null;
    }
}
