/*
 * Holds one request's data, which YGRequestExecutor reads directly through package access. Any
 * method other than 2 is sent as GET.
 */
package com.s.core.network;

import java.util.Map;

/**
 * One HTTP request: method 1 is GET, 2 is POST with form params.
 */
public class YGRequest {

    final String url;
    final int method;
    final Map<String, String> params;
    /**
     * Not final: deliver reads it only when the answer arrives, so a setCallback before then
     * decides who gets the result.
     */
    YGCallback callback;

    public YGRequest(String url, int method, Map<String, String> params, YGCallback callback) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    public void setCallback(YGCallback callback) {
        this.callback = callback;
    }
}
