/*
 * A bottom-anchored, full-width dialog that lets the user pick one string from a list, with a
 * title, a right label and a hint. selectedValue tracks the current pick. Every scroll reports
 * through onChanged, and the confirm button sends the value to onConfirm and then dismisses. Any
 * dismissal, by confirm, back or outside tap, ends in onDismiss.
 */
package com.alnolin.commonbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.widget.DatePickerView;

import java.util.ArrayList;

public class DualPickerDialog extends Dialog {
    private TextView titleView;
    private TextView rightView;
    private TextView hintView;
    private DatePickerView picker;
    /**
     * Starts as the constructor's selected value, so confirming without scrolling returns that
     * value unchanged.
     */
    private String selectedValue;

    public interface DualPickerListener {
        void onDismiss();

        void onConfirm(String selectedItem);

        void onChanged(String changedItem);
    }

    public DualPickerDialog(Context context, String selected, ArrayList<String> values, String msg,String rightMsg, String hintMsg,
                            DualPickerListener listener) {
        super(context, R.style.BaseDialog);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_date_picker2);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Sets the window width to the screen's pixel width, so the bottom-gravity dialog spans
        // the whole display.
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.widthPixels;
        window.setAttributes(p);

        titleView = (TextView) findViewById(R.id.tv_title);
        hintView=(TextView) findViewById(R.id.hintTv);
        rightView=(TextView) findViewById(R.id.rightTv);
        rightView.setText(rightMsg);
        hintView.setText(hintMsg);
        picker = (DatePickerView) findViewById(R.id.pv);

        selectedValue = selected;

        // The listener must be non-null here and in the select listener, because only the dismiss
        // listener checks for null. onConfirm runs before dismiss, so it fires before onDismiss.
        findViewById(R.id.tv_select).setOnClickListener(view -> {
            listener.onConfirm(selectedValue);
            dismiss();
        });

        picker.setData(values);
        picker.setSelected(selected);
        titleView.setText(msg);


        // Each scroll stops on a new item, updates selectedValue and reports it at once. Confirm
        // later sends the last value reported.
        picker.setOnSelectListener(selectedItem -> {
            Log.d("Debug-D", "pv:" + selectedItem);
            selectedValue = selectedItem;
            listener.onChanged(selectedValue);
        });

        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }
}
