/*
 * Declares the game's one callback, which SYSDK stores at init and hands out through getListener.
 */
package com.sy.framework;

import java.util.Map;

/**
 * The game's listener: every result of the SDK arrives here as a code with a map of strings.
 */
public interface SYSDKListener {
    void onCallback(int code, Map<String, String> data);
}
