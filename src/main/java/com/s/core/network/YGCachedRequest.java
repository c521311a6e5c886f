/*
 * Gives a request an id so it can be stored as JSON and sent again. toJson and fromJson round-trip
 * the id, url, method and params. The callback and retry count are not part of the JSON, so a
 * restored request starts with no callback and a count of 0.
 */
package com.s.core.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A request kept in YGRequestCacheManager under its id, stored as JSON; the retry count has its
 * own column.
 */
public class YGCachedRequest extends YGRequest {

    private final String requestId;
    private int retryCount;

    public YGCachedRequest(String requestId, YGRequest request) {
        // Takes the url, method, params map and callback of request. The params map itself is
        // shared, not copied.
        super(request.url, request.method, request.params, request.callback);
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the new count, e.g. 2 becomes 3.
     */
    public int incrementRetryCount() {
        return ++retryCount;
    }

    /**
     * Drops the callback of the first send; its caller may be gone.
     */
    public void resetForRetry() {
        // With the callback null, YGRequestExecutor.deliver drops the result of the next send.
        setCallback(null);
    }

    public String toJson() {
        try {
            // org.json removes a key whose value is null. A request without params therefore has
            // no "params" entry and comes back from fromJson with null params.
            return new JSONObject().put("id", requestId).put("url", url).put("method", method)
                    .put("params", params != null ? new JSONObject(params) : null).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static YGCachedRequest fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Map<String, String> params = null;
            JSONObject p = o.optJSONObject("params");
            if (p != null) {
                params = new HashMap<String, String>();
                for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, p.getString(key));
                }
            }
            // A missing id, url or method makes a getter throw JSONException, so the caller gets
            // null rather than an exception.
            return new YGCachedRequest(o.getString("id"),
                    new YGRequest(o.getString("url"), o.getInt("method"), params, null));
        } catch (JSONException e) {
            return null;
        }
    }
}
