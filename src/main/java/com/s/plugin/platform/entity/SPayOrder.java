/*
 * Reads the order answer with opt getters. A missing orderId or payUrl is "", and a missing
 * isWebPay is false, which selects the channel SDK.
 */
package com.s.plugin.platform.entity;

import org.json.JSONObject;

/**
 * An order that the server created: paid on the web at payUrl, or through the channel's SDK.
 */
public class SPayOrder {

    public final String orderId;
    public final boolean isWebPay;
    public final String payUrl;

    public SPayOrder(JSONObject json) {
        orderId = json.optString("orderId");
        isWebPay = json.optBoolean("isWebPay");
        payUrl = json.optString("payUrl");
    }
}
