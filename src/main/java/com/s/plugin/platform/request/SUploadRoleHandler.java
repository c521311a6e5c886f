/*
 * Uploads role data to the server's "role" path with the reason added under "type". Every reply
 * that arrives, success or not, goes to the listener wrapped as SRoleUploadResponse together with
 * that type.
 */
package com.s.plugin.platform.request;

import android.content.Context;

import com.s.core.common.SLog;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGResponse;
import com.s.plugin.platform.entity.SRoleUploadResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the role; type tells why ("role", "rolenamechange", "gamelevelchange").
 */
public class SUploadRoleHandler {

    public SUploadRoleHandler(Context context, final String type, Map<String, String> params,
                              final SUploadRoleListener listener) {
        // Copying params keeps the caller's map unchanged; a "type" key already present in params
        // is overwritten.
        Map<String, String> data = new HashMap<String, String>(params);
        data.put("type", type);
        YGHttpClient.request(context, 2, "role", data, new YGCallback() {
            @Override
            public void onSuccess(String content) {
                listener.onUploadRoleResult(type, new SRoleUploadResponse(new YGResponse(content)));
            }

            @Override
            public void onFailure(int code, String message) {
                // Transport failures are only logged, and the listener is not called.
                SLog.w("role upload failed: " + code + ", " + message);
            }
        });
    }
}
