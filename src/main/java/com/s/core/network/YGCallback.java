/*
 * Gets one request's result on the main thread; only HTTP 200 reaches onSuccess.
 */
package com.s.core.network;

public interface YGCallback {
    void onSuccess(String content);

    /**
     * code is the HTTP status, or -1 when the server could not be reached.
     */
    void onFailure(int code, String message);
}
