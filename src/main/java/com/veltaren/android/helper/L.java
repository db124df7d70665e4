/*
 * Logs under the tag "L": d formats its message with String.format, and e logs a throwable's
 * message and stack trace.
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {

    public static void d(String format, Object... args) {
        Log.d("L", String.format(format, args));
    }

    public static void e(Throwable t) {
        Log.e("L", t.getMessage(), t);
    }
}
