/*
 * Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview), obfuscated in the app as
 * e.a_2: listener.OnDateSetListener.
 */
package com.jzxiang.pickerview.e;

import com.jzxiang.pickerview.TimePickerDialog;

public interface a_2 {
    /** onDateSet: the picked time, in milliseconds. */
    void a(TimePickerDialog dialog, long millseconds);
}
