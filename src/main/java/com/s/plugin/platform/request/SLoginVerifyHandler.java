/*
 * Sends the login parameters to the server's "login" path and turns the reply into a listener
 * call. The request starts inside the constructor, so building the handler is the whole action. A
 * good reply reaches onLoginVerifySuccess as a parsed SLoginVerify, and anything else reaches
 * onLoginVerifyFailed.
 */
package com.s.plugin.platform.request;

import android.content.Context;

import com.s.core.entity.SError;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGResponse;
import com.s.plugin.platform.entity.SLoginVerify;

import java.util.Map;

/**
 * Has the server verify the channel's login.
 */
public class SLoginVerifyHandler {

    public SLoginVerifyHandler(Context context, Map<String, String> params,
                               final SLoginVerifyListener listener) {
        YGHttpClient.request(context, 2, "login", params, new YGCallback() {
            @Override
            public void onSuccess(String content) {
                YGResponse response = new YGResponse(content);
                if (!response.isSuccess()) {
                    // A reply that parses but is not a success goes through onFailure, so server
                    // rejections and transport failures both reach the listener as an SError
                    // carrying a code and message.
                    onFailure(response.getCode(), response.getMessage());
                    return;
                }
                listener.onLoginVerifySuccess(new SLoginVerify(response.getData()));
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onLoginVerifyFailed(new SError(code, message));
            }
        });
    }
}
