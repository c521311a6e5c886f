/*
 * An error code with its message, which getPropertys turns into a string map for the game.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class SError {

    public final int code;

    public final String message;

    public SError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        // For example, code -3 becomes the text "-3". A null message is stored as null.
        map.put("code", "" + code);
        map.put("message", message);
        return map;
    }
}
