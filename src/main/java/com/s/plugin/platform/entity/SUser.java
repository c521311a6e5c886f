/*
 * Holds one user's identity strings read from a server JSON object and gives them back as a string
 * map; all five fields are final and set once in the constructor, so a built user never changes.
 */
package com.s.plugin.platform.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SUser {

    public final String uid;
    public final String puid;
    public final String pfid;
    public final String token;
    public final String h5Token;

    public SUser(JSONObject json) {
        // optString yields an empty string for a missing key, so a partial JSON object still
        // builds a user.
        uid = json.optString("uid");
        puid = json.optString("puid");
        pfid = json.optString("pfid");
        token = json.optString("token");
        h5Token = json.optString("h5Token");
    }

    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("puid", puid);
        map.put("pfid", pfid);
        map.put("token", token);
        map.put("h5Token", h5Token);
        return map;
    }
}
