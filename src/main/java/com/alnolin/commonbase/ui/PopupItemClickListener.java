/*
 * List item listener for ListPopup: it reports the tapped index and the matching DsType to the
 * callback, then dismisses the shared popup and clears ListPopup.popupWindow. Because dismissal
 * fires PopupDismissListener, callers get onItemSelected before their own dismiss listener runs.
 */
package com.alnolin.commonbase.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.alnolin.commonbase.bean.DsType;

import java.util.List;

/**
 * 列表项点击事件监听器
 *
 *
 */
final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final ListPopup.OnItemSelectedListener callback;
    final List items;

    PopupItemClickListener(ListPopup.OnItemSelectedListener callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
        callback.onItemSelected(index, (DsType) items.get(index));
        PopupWindow currentPopup = ListPopup.popupWindow;
        if (currentPopup != null) {
            currentPopup.dismiss();
            ListPopup.popupWindow = null;
        }
    }
}
