/*
 * Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview), obfuscated in the app as
 * d.a_2: data.Type, which columns the picker shows.
 */
package com.jzxiang.pickerview.d;

public enum a_2 {
    /** hour and minute */
    HOURS_MINS
}
