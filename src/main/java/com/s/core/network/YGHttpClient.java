/*
 * Entry point for API calls: builds the full URL from the configured base and starts the send.
 */
package com.s.core.network;

import android.content.Context;

import com.s.core.common.SDataCenter;

import java.util.Map;

public final class YGHttpClient {

    /**
     * Sends params to the API server's path and returns the request that was sent.
     */
    public static YGRequest request(Context context, int method, String path,
                                    Map<String, String> params, YGCallback callback) {
        // Uses plain concatenation, so api_url must already end with the separator that path
        // needs. The context is not used.
        YGRequest request = new YGRequest(SDataCenter.getInstance().getApiURL() + path, method,
                params, callback);
        // Returns before the send finishes; the callback comes later, on the main thread.
        YGRequestExecutor.execute(request);
        return request;
    }
}
