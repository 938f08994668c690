/*
 * Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview): listener.OnDateSetListener.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** The picked time, in milliseconds. */
    void onDateSet(TimePickerDialog dialog, long millseconds);
}
