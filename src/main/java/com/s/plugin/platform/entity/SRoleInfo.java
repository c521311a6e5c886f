/*
 * Turns the game's role map into typed fields with SPayInfo.Reader, so missing text is null and a
 * missing or unreadable number is 0.
 */
package com.s.plugin.platform.entity;

import java.util.Map;

/**
 * The game's role; a missing or unreadable number is 0.
 */
public class SRoleInfo {

    public String roleId;
    public String roleName;
    public int roleLevel;
    public int vipLevel;
    public String serverId;
    public String serverName;
    public int coinBalance;
    public boolean isNew;
    public String extInfo;

    public SRoleInfo(Map<String, String> map) {
        SPayInfo.Reader r = new SPayInfo.Reader(map);
        roleId = r.get("roleId");
        roleName = r.get("roleName");
        roleLevel = r.getInt("roleLevel");
        vipLevel = r.getInt("vipLevel");
        serverId = r.get("serverId");
        serverName = r.get("serverName");
        coinBalance = r.getInt("coinBalance");
        // True only when isNewRole reads as the whole number 1. "true", "yes" or a missing key
        // give false.
        isNew = r.getInt("isNewRole") == 1;
        extInfo = r.get("extInfo");
    }
}
