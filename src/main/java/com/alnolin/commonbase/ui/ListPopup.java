/*
 * Shows a list of DsType items in a popup placed just under an anchor view, as wide as the anchor
 * and as tall as the items need, up to four fifths of the space below it. The window goes into a
 * static field that PopupItemClickListener reads to close the popup after reporting a tapped item.
 * While the popup is shown, the activity window is dimmed to alpha 0.95; PopupDismissListener sets
 * it back to 1 and then forwards to the caller's dismiss listener.
 */
package com.alnolin.commonbase.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.adapter.PopMenuAdapter;
import com.alnolin.commonbase.bean.DsType;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.List;

public class ListPopup {
    static int screenWidth;
    static PopupWindow popupWindow;
    private static int backgroundRes = R.drawable.pop_menu_shape;

    public static void show(Context context, int offsetX, View anchor,
                            List<DsType> items, View parent,
                            OnItemSelectedListener callback, PopupWindow.OnDismissListener dismissListener) {
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // Top of the popup: 2 pixels below the anchor's bottom edge, in window coordinates.
        anchorLocation[1] = anchorLocation[1] + anchor.getHeight() + 2;

        int itemHeight = DensityUtil.dp2px(40f);
        int contentHeight = items.size() * itemHeight;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Dividing before multiplying truncates: a screen 1920 pixels high with the popup top at
        // 402 leaves 1518, and 1518 / 5 * 4 = 303 * 4 = 1212.
        int maxHeight = (screenHeight - anchorLocation[1]) / 5 * 4;
        // Each item gets the height from DensityUtil.dp2px(40f). An empty list gives height 0.
        int popupHeight = (contentHeight > maxHeight) ? maxHeight : contentHeight;

        // The value from DensityUtil.dp2px(context, 20f) plus the caller's offsetX.
        int popupX = DensityUtil.dp2px(context, 20f) + offsetX;
        int popupY = anchorLocation[1];
        int popupWidth = anchor.getWidth();
        int currentResId = backgroundRes;

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_menu_layout, null);
        contentView.setBackgroundResource(currentResId);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_dialog);
        listView.setAdapter(new PopMenuAdapter(context, items, 0, 16, false));

        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Read from the display on the first call and kept for later calls.
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style_normal);
        popupWindow.setContentView(contentView);

        // The popup is shown, and the window dimmed, only when context is an Activity that is not
        // finishing; otherwise the window is built and stored in popupWindow without being shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, popupX, popupY);
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 0.95f;
                activity.getWindow().setAttributes(params);
            }
        }

        // Set after showing, but still on this call, before any tap can reach the list.
        listView.setOnItemClickListener(new PopupItemClickListener(callback, items));
        popupWindow.setOnDismissListener(new PopupDismissListener(context, dismissListener));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index, DsType item);
    }
}
