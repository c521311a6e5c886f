/*
 * Stand-in for the channel SDK (sign-in and billing), which cannot be had in this build. Only the
 * members that the plug-in calls, plus what a run uses to choose its account or mark payments paid.
 */
package com.thee.operate.api;

public class TheeOrder {

    public final String productId;
    public final String orderId;
    public final float amount;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public TheeOrder(String productId, String orderId, float amount) {
        this.productId = productId;
        this.orderId = orderId;
        this.amount = amount;
    }

    public TheeOrder serverId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public TheeOrder serverName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public TheeOrder roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public TheeOrder roleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public TheeOrder roleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }
}
