/*
 * Declares a callback receiving an integer type and a string-keyed data map.
 */
package com.alnolin.live.callback;

import java.util.Map;

public interface DataCallback {
    void onData(int type, Map<String, Object> data);
}
