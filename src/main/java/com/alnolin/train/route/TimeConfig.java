/*
 * BaseBean for one timed setting: period, inode, hour and minute strings, and an isOpen flag held
 * as an int. Each setter is tagged with a key equal to its field name. The fields are also public,
 * so they can be written directly without going through the setters.
 */
package com.alnolin.train.route;

import com.alnolin.commonbase.bean.BaseBean;
import com.ralrolor.projectframe.annotation.MethodTag;

public class TimeConfig extends BaseBean {

    public int period;
    public int inode;
    public String hour;
    public String minute;

    public int isOpen;

    public int getInode() {
        return inode;
    }

    public int getPeriod() {
        return period;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    @MethodTag("hour")
    public void setHour(String hour) {
        this.hour = hour;
    }

    @MethodTag("isOpen")
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    @MethodTag("minute")
    public void setMinute(String minute) {
        this.minute = minute;
    }

    @MethodTag("period")
    public void setPeriod(int period) {
        this.period = period;
    }

    @MethodTag("inode")
    public void setInode(int inode) {
        this.inode = inode;
    }
}
