/*
 * Receives the server's verdict on a channel login: the verified result, or an SError with code
 * and message.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SLoginVerify;

public interface SLoginVerifyListener {
    void onLoginVerifySuccess(SLoginVerify loginVerify);

    void onLoginVerifyFailed(SError error);
}
