package com.ralrolor.projectframe.util;

public class FunctionUtil {

    /**
     * The value at fraction (0 to 1) of the way from 0 to (end - start), shifted by base. The
     * date picker passes (max, min, fraction, min), so its alpha runs from min at 0 to max at 1.
     */
    public static float computeNumberByFraction(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
