/*
 * Writes every message to the Android log under the tag "SSDK", whatever the debug setting.
 */
package com.s.core.common;

import android.util.Log;

public final class SLog {

    private static final String TAG = "SSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
