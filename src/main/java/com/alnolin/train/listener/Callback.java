/*
 * Declares a listener that receives either a result object or an integer status.
 */
package com.alnolin.train.listener;

public interface Callback {
    void onResult(Object response);
    void onStatus(int status);
}
