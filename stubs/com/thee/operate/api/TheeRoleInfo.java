/*
 * Stand-in for the channel SDK (sign-in and billing), which cannot be had in this build. Only the
 * members that the plug-in calls, plus what a run uses to choose its account or mark payments paid.
 */
package com.thee.operate.api;

public class TheeRoleInfo {

    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCE;
    public String roleStage;
    public String roleRechargeAmount;
    public String roleGuild;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCE(String roleCE) {
        this.roleCE = roleCE;
    }

    public void setRoleStage(String roleStage) {
        this.roleStage = roleStage;
    }

    public void setRoleRechargeAmount(String roleRechargeAmount) {
        this.roleRechargeAmount = roleRechargeAmount;
    }

    public void setRoleGuild(String roleGuild) {
        this.roleGuild = roleGuild;
    }
}
