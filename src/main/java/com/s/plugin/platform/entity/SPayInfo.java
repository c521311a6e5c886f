/*
 * Turns the game's pay map into typed fields, reading every key through Reader. Reader yields null
 * for missing text and 0 for a missing or unreadable number. amount is derived from price and
 * count.
 */
package com.s.plugin.platform.entity;

import java.util.Map;

/**
 * The game's purchase; a missing or unreadable number is 0.
 */
public class SPayInfo {

    public String productId;
    public String productName;
    public String productDesc;
    public float productPrice;
    public int productCount;
    public int coinRate;
    public String coinName;
    public int payType;
    public String extInfo;
    public String orderType;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public float amount;

    public SPayInfo(Map<String, String> map) {
        Reader r = new Reader(map);
        productId = r.get("productId");
        productName = r.get("productName");
        productDesc = r.get("productDesc");
        productPrice = r.getFloat("productPrice");
        productCount = r.getInt("productCount");
        coinRate = r.getInt("coinRate");
        coinName = r.get("coinName");
        payType = r.getInt("payType");
        extInfo = r.get("extInfo");
        orderType = r.get("orderType");
        serverId = r.get("serverId");
        serverName = r.get("serverName");
        roleId = r.get("roleId");
        roleName = r.get("roleName");
        roleLevel = r.getInt("roleLevel");
        // For example, productPrice "6.5" and productCount "2" give 13.0. A missing count makes
        // amount 0.
        amount = productPrice * productCount;
    }

    /**
     * Reads the game's map, which may be null.
     */
    static final class Reader {
        private final Map<String, String> map;

        Reader(Map<String, String> map) {
            this.map = map;
        }

        /**
         * A null map behaves as an empty one.
         */
        String get(String key) {
            return map != null ? map.get(key) : null;
        }

        float getFloat(String key) {
            try {
                // Float.parseFloat throws NullPointerException on null and NumberFormatException
                // on bad text; catching RuntimeException turns both into 0.
                return Float.parseFloat(get(key));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        int getInt(String key) {
            try {
                // Integer.parseInt accepts only whole numbers, so "2.0" or " 2" also give 0.
                return Integer.parseInt(get(key));
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
