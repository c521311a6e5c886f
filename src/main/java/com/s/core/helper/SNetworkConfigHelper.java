/*
 * Lazily created singleton that acts on network settings from the server. clean empties the
 * YGRequestCacheManager queue of requests waiting to be sent again.
 */
package com.s.core.helper;

import android.content.Context;

import com.s.core.network.YGCachedRequest;
import com.s.core.network.YGRequestCacheManager;

/**
 * Carries out the network settings that the server sends.
 */
public final class SNetworkConfigHelper {

    private static SNetworkConfigHelper instance;

    /**
     * The context is neither used nor kept, and every caller shares one instance.
     */
    public static synchronized SNetworkConfigHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SNetworkConfigHelper();
        }
        return instance;
    }

    /**
     * Drops every request waiting in the cache to be sent again.
     */
    public void clean() {
        YGRequestCacheManager cache = YGRequestCacheManager.getInstance();
        // Removes the listed requests one at a time by request id, so none of them can be sent
        // again afterwards.
        for (YGCachedRequest request : cache.getPendingRequests()) {
            cache.removeRequest(request.getRequestId());
        }
    }
}
