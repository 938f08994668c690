/*
 * Orders room records, held as maps, by the integer value of their endTime entry, smallest first.
 */
package com.alnolin.train.fragment;

import android.util.Log;

import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 按 endTime 升序排序
 */
class RunRoomMapMoreTimeComparator implements Comparator {
    /**
     * The fragment argument is not kept.
     */
    RunRoomMapMoreTimeComparator(RunRoomMapMoreFragment runRoomMapMoreFragment) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        String endTimeStr1 = JsonMapUtils.getString((HashMap<String, Object>)obj1, "endTime");
        int endTime1 = StringUtils.toInt(endTimeStr1);
        String endTimeStr2 = JsonMapUtils.getString((HashMap<String, Object>) obj2, "endTime");
        int endTime2 = StringUtils.toInt(endTimeStr2);
        // The result is a plain subtraction. endTime 5 against 9 gives −4, so the first map sorts
        // earlier, and equal times give 0.
        int result = endTime1 - endTime2;
        Log.d("Debug-D", "return: " + result);
        return result;
    }
}
