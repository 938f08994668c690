/*
 * A bottom-anchored, full-width dialog for picking one string from a list under a title. Scrolling
 * only updates selectedValue. The select button hands that value to the listener and then
 * dismisses, and cancel dismisses without any callback.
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

public class SinglePickerDialog extends Dialog {
    private TextView titleView;
    private DatePickerView picker;
    private String selectedValue;

    public interface PickerSelectListener {
        void onSelected(String selectedItem);
    }

    public SinglePickerDialog(Context context, String selected, ArrayList<String> values, String msg,
                              PickerSelectListener listener) {
        super(context, R.style.BaseDialog);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_picker);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.widthPixels;
        window.setAttributes(p);

        titleView = (TextView) findViewById(R.id.tv_title);
        picker = (DatePickerView) findViewById(R.id.pv);

        // Starts as the given selection, so selecting without scrolling returns it.
        selectedValue = selected;

        // Cancel closes the dialog without telling the listener.
        findViewById(R.id.tv_cancle).setOnClickListener(view -> SinglePickerDialog.this.dismiss());
        // The listener must be non-null. It is called before dismiss.
        findViewById(R.id.tv_select).setOnClickListener(view -> {
            listener.onSelected(selectedValue);
            dismiss();
        });
        picker.setData(values);
        picker.setSelected(selected);
        titleView.setText(msg);
        // Scrolling only records the value. Nothing is reported until select is tapped.
        picker.setOnSelectListener(selectedItem -> {
            Log.d("Debug-D", "pv:" + selectedItem);
            selectedValue = selectedItem;
        });
    }
}
