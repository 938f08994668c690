/*
 * Chart value formatter that turns the status values 0, 1 and 2 into fixed Chinese labels for
 * display.
 */
package com.alnolin.mine.ui.activity.deposit;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * 自定义的状态显示，用于在图表中显示对应的汉字
 */
class DepositStatusFormatter extends ValueFormatter {
    final DepositHomepageActivity homepageActivity;

    DepositStatusFormatter(DepositHomepageActivity depositHomepageActivity) {
        homepageActivity = depositHomepageActivity;
    }

    @Override
    public String getFormattedValue(float value) {
        // Any other value keeps its float text, so 3 shows as "3.0".
        String str = "" + value;
        if (0 == value) {
            str = "新注册";
        } else if (1 == value) {
            str = "已跟进";
        } else if (2 == value) {
            str = "已办卡";
        }
        return str;
    }
}
