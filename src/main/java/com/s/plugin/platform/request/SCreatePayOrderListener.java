/*
 * Receives the outcome of an order request: a created order still to be paid, a failure, or an
 * order the server already counts as paid.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

public interface SCreatePayOrderListener {
    void onPayOrderCreated(SPayOrder payOrder);

    void onPayOrderFailed(SError error);

    void onPayComplete();
}
