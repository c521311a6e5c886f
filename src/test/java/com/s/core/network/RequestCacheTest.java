/*
 * Tests the request cache in two stages. Before init, every operation fails or returns nothing.
 * After init, saved requests are listed in save order with their url, params and retry count. A
 * retry drops the request that succeeds and raises the count of the one that fails.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.s.core.common.SDataCenter;
import com.s.stub.SdkTestBase;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class RequestCacheTest extends SdkTestBase {

    private final YGRequestCacheManager cache = YGRequestCacheManager.getInstance();

    @Test
    public void nothingWorksBeforeInit() {
        // Before init, save, update and remove all return false and the pending list is empty.
        assertFalse(cache.saveRequest("a", new YGRequest("u", 2, null, null)));
        assertTrue(cache.getPendingRequests().isEmpty());
        assertFalse(cache.updateRetryCount("a", 1));
        assertFalse(cache.removeRequest("a"));
    }

    @Test
    public void savedRequestsAreListedRetriedAndDropped() throws Exception {
        String api = SDataCenter.getInstance().getApiURL();
        cache.init(activity);
        assertTrue(cache.saveRequest("ok", new YGRequest(api + "role", 2, Collections.singletonMap("type", "retry"), null)));
        // Sleeping 2 ms keeps the two saves apart in time; the test expects "ok" listed before
        // "bad".
        Thread.sleep(2);
        assertTrue(cache.saveRequest("bad", new YGRequest(api + "nowhere", 2, null, null)));
        assertTrue(cache.updateRetryCount("bad", 3));
        List<YGCachedRequest> pending = cache.getPendingRequests();
        assertEquals("ok", pending.get(0).getRequestId());
        assertEquals(api + "role", pending.get(0).url);
        assertEquals("retry", pending.get(0).params.get("type"));
        assertEquals(3, pending.get(1).getRetryCount());

        cache.retryPendingRequests();
        awaitRequest("role", "type", "retry");
        // After one retry only "bad" is left, its count raised from 3 to 4, because the "role"
        // request succeeded.
        await(() -> cache.getPendingRequests().size() == 1 && cache.getPendingRequests().get(0).getRetryCount() == 4);
        assertEquals("bad", cache.getPendingRequests().get(0).getRequestId());
        cache.retryPendingRequests();
        // A second retry empties the cache even though the "bad" path still fails.
        await(() -> cache.getPendingRequests().isEmpty());

        assertTrue(cache.saveRequest("c", new YGRequest(api, 1, null, null)));
        assertTrue(cache.removeRequest("c"));
        // Removing the same id twice succeeds only the first time.
        assertFalse(cache.removeRequest("c"));
    }
}
