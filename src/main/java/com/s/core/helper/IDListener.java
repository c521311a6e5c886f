/*
 * Gets the outcome of SDevicesHelper.getIDS: a success flag and the three ids.
 */
package com.s.core.helper;

public interface IDListener {
    void onResult(boolean success, String oaid, String vaid, String aaid);
}
