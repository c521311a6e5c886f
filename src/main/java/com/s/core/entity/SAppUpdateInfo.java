/*
 * Wraps the "update" object that SBasePluginPlatform.checkAppConfig finds in the config answer.
 */
package com.s.core.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An app update that the server announced; every field of it goes to the game.
 */
public class SAppUpdateInfo {

    private final JSONObject update;

    public SAppUpdateInfo(JSONObject update) {
        this.update = update;
    }

    /**
     * Builds a new map on each call. Every value becomes text through optString, e.g. {"force":1}
     * gives "force" → "1".
     */
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = update.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, update.optString(key));
        }
        return map;
    }
}
