/*
 * Reads the login answer's fields once, in the constructor, all through opt getters. A missing
 * flag or number is 0, a missing extend object stays null, and a missing user object passes null
 * to SUser. json itself must not be null.
 */
package com.s.plugin.platform.entity;

import org.json.JSONObject;

/**
 * The server's answer to a login: the user and the account's holiday and certification state.
 */
public class SLoginVerify {

    public final SUser user;
    public final int isHoliday;
    public final JSONObject extend;
    public final int certifySwitch;
    public final int certifyResult;
    public final int needCertifyDialog;

    public SLoginVerify(JSONObject json) {
        user = new SUser(json.optJSONObject("user"));
        isHoliday = json.optInt("isHoliday");
        extend = json.optJSONObject("extend");
        certifySwitch = json.optInt("certifySwitch");
        certifyResult = json.optInt("certifyResult");
        needCertifyDialog = json.optInt("needCertifyDialog");
    }
}
