/*
 * Asks the server's "order" path to create a pay order and reports the result through the
 * listener, starting the request in the constructor. A successful reply ends in one of two ways.
 * It can say the order is already paid, which ends the flow with onPayComplete. Otherwise it
 * carries order data that becomes an SPayOrder for the caller to pay.
 */
package com.s.plugin.platform.request;

import android.content.Context;

import com.s.core.entity.SError;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGResponse;
import com.s.plugin.platform.entity.SPayOrder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Has the server create the order; an order that the server marks paid needs no payment.
 */
public class SPayOrderHandler {

    public SPayOrderHandler(Context context, Map<String, String> params,
                            final SCreatePayOrderListener listener) {
        YGHttpClient.request(context, 2, "order", params, new YGCallback() {
            @Override
            public void onSuccess(String content) {
                YGResponse response = new YGResponse(content);
                if (!response.isSuccess()) {
                    // Non-success replies take the same route as transport failures and end in
                    // onPayOrderFailed.
                    onFailure(response.getCode(), response.getMessage());
                    return;
                }
                JSONObject data = response.getData();
                // optBoolean gives false when "paid" is missing, so a reply without the flag is
                // treated as a new order to pay.
                if (data.optBoolean("paid")) {
                    listener.onPayComplete();
                } else {
                    listener.onPayOrderCreated(new SPayOrder(data));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onPayOrderFailed(new SError(code, message));
            }
        });
    }
}
