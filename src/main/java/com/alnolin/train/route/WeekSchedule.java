/*
 * BaseBean with two public fields, week text and an int period, and no accessors.
 */
package com.alnolin.train.route;

import com.alnolin.commonbase.bean.BaseBean;

public class WeekSchedule extends BaseBean {
    public String week;
    public int period;
}
