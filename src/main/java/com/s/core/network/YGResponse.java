/*
 * Parses the reply text once in the constructor. Text that is not a JSON object leaves code at -1
 * and puts the parse error in message, so callers only need isSuccess.
 */
package com.s.core.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API server's answer: {"code": 0 on success, "msg": ..., "data": {...}}.
 */
public class YGResponse {

    private int code = -1;
    private String message;
    private JSONObject data;

    public YGResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A reply without "code" also gives -1, so only an explicit 0 counts as success.
            code = json.optInt("code", -1);
            // optString returns "" when msg is absent. data stays null when it is absent or not an
            // object.
            message = json.optString("msg");
            data = json.optJSONObject("data");
        } catch (JSONException e) {
            message = e.getMessage();
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public JSONObject getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
