/*
 * Receives the server's parsed answer to SAnalytics.sendData, on the main thread.
 */
package com.s.core.analytics;

import com.s.core.network.YGResponse;

public interface SAnalyticsListener {
    void onSuccess(YGResponse response);
}
