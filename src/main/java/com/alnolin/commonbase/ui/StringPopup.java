/*
 * Shows a titled list of text rows in a popup, either dropped below an anchor at the anchor's
 * width or pinned full-width to the bottom of the window. Both show methods follow the same flow:
 * return if a popup is already showing or the labels are null, build the rows through
 * buildContentView, create the window, store it in the static field, measure the content and show
 * it. Each row gets an ItemClickListener2 that reports its label and value and then closes the
 * popup through that same static field, which the dismiss listener also clears.
 */
package com.alnolin.commonbase.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnolin.commonbase.R;

public class StringPopup {
    /**
     * Static and package-visible so ItemClickListener2 can dismiss and clear it; it is shared by
     * all instances, so a second call returns while a string popup is showing.
     */
    static PopupWindow popupWindow;

    public void showDropDown(Activity context, View anchor, String headerText,
                             String[] textLabels, String[] textValues, OnStringSelectedListener listener
    ) {
        PopupWindow currentPopup = popupWindow;
        if (currentPopup != null && currentPopup.isShowing()) {
            return;
        }
        if (textLabels == null) {
            return;
        }

        View contentView = buildContentView(context, headerText, textLabels, textValues, listener);

        popupWindow = new PopupWindow(contentView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Clears the field on any dismissal, so the isShowing check does not block the next call.
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        popupWindow.getContentView().measure(
                toMeasureSpec(popupWindow.getWidth()),
                toMeasureSpec(popupWindow.getHeight())
        );
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        try {
            //  水平偏移距离
            int xoff = Math.abs(popupWindow.getContentView().getMeasuredWidth() - anchor.getWidth()) / 2;
            Log.e("popupWindow", "offsetX:" + xoff + "|offsetY:" + anchor.getHeight());
            //  向下方偏移
            PopupWindowCompat.showAsDropDown(popupWindow, anchor,
                    xoff, 0, Gravity.START);
        } catch (Exception e) {
        }
    }

    public void showAtBottom(Activity activity, View anchor, String headerText,
                             String[] textLabels, String[] textValues, OnStringSelectedListener listener) {
        PopupWindow currentPopup = popupWindow;
        if (currentPopup != null && currentPopup.isShowing()) {
            return;
        }
        if (textLabels == null) {
            return;
        }

        View contentView = buildContentView(activity, headerText, textLabels, textValues, listener);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        popupWindow.getContentView().measure(
                toMeasureSpec(popupWindow.getWidth()),
                toMeasureSpec(popupWindow.getHeight())
        );
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        try {
            // The anchor only supplies the window to show in; the popup sits at the bottom of that
            // window with no offset.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
        }
    }

    private View buildContentView(Activity activity, String headerText,
                                  String[] textLabels, String[] textValues, OnStringSelectedListener listener) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.pub_stringlist, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(headerText);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.ll);

        for (int i = 0; i < textLabels.length; i++) {
            String label = textLabels[i];
            // Without textValues every row's value is the empty string; with them, textValues
            // needs at least as many entries as textLabels.
            String value = (textValues != null) ? textValues[i] : "";
            LinearLayout itemLayout = (LinearLayout) View.inflate(activity, R.layout.pub_stringitem, null);
            TextView textView = (TextView) itemLayout.findViewById(R.id.text);
            textView.setText(label);
            textView.setOnClickListener(new ItemClickListener2(this, listener, label, value));
            // Rows are added in the order of textLabels.
            linearLayout.addView(itemLayout, new ViewGroup.LayoutParams(-1, -2));
        }

        return contentView;
    }

    /**
     * Builds a measure spec from a popup width or height so the content can be measured before it
     * is shown. The height passed here is the ViewGroup.LayoutParams.WRAP_CONTENT given to the
     * constructor; a size of -2 gets mode 0, and any other size gets mode 0x40000000 with the size
     * taken through View.MeasureSpec.getSize.
     */
    private static int toMeasureSpec(int size) {
        int mode = (size == -2) ? 0 : 0x40000000;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }

    public interface OnStringSelectedListener {
        void onSelected(String text, String value);
    }
}
