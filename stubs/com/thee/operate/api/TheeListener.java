/*
 * Stand-in for the channel SDK (sign-in and billing), which cannot be had in this build. Only the
 * members that the plug-in calls, plus what a run uses to choose its account or mark payments paid.
 */
package com.thee.operate.api;

public interface TheeListener {
    void onResult(boolean success, int code, String message);
}
