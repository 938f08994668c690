/*
 * Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview): data.Type, which columns the
 * picker shows.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** hour and minute */
    HOURS_MINS
}
