/*
 * Interpolates linearly between two LngLat values for ValueAnimator, producing a new point for
 * each frame.
 */
package com.alnolin.train.map;

import android.animation.TypeEvaluator;

public class LngLatEvaluator implements TypeEvaluator {
    // fraction = t / duration


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        LngLat start = (LngLat) startValue;
        LngLat end = (LngLat) endValue;
        // Example: going from lng 10 to lng 20 at fraction 0.25 gives 10 + 0.25 * 10 = 12.5.
        double lng = start.getLng() + fraction * (end.getLng() - start.getLng());
        double lat = start.getLat() + fraction * (end.getLat() - start.getLat());
        LngLat point = new LngLat(lng, lat);
        return point;
    }
}
