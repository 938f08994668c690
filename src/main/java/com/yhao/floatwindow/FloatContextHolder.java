/*
 * Keeps one Context, fixed at construction, behind the FloatSpec marker interface.
 */
package com.yhao.floatwindow;

import android.content.Context;

final class FloatContextHolder implements FloatSpec {

            final Context context;

            FloatContextHolder(Context context) {
                this.context = context;
            }
        }
