/*
 * Sends one analytics event as a POST to the API server's "analytics" path, built from the
 * caller's map plus the event name. The reply arrives on the main thread through YGRequestExecutor
 * and is wrapped in a YGResponse for the listener. A failed request is only logged.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGResponse;

import java.util.Map;

public final class SAnalytics {

    /**
     * Posts an analytics event with its data; the listener, when given, gets the server's answer.
     */
    public static void sendData(Context context, String event, Map<String, String> data,
                                final SAnalyticsListener listener) {
        // Copies data, so the caller's map is left as it was. A null map gives an empty one.
        SMap<String, String> params = new SMap<String, String>(data);
        // Added after the copy, so it replaces any "event" key in data. A null event leaves the
        // key out.
        params.add("event", event);
        YGHttpClient.request(context, 2, "analytics", params.toMap(), new YGCallback() {
            @Override
            public void onSuccess(String content) {
                if (listener != null) {
                    // Called even when the server's code is not 0, so the listener must check
                    // isSuccess.
                    listener.onSuccess(new YGResponse(content));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                SLog.w("analytics failed: " + code + ", " + message);
            }
        });
    }
}
