/*
 * Stand-in for com.tanwan.game.sdk.TWUserExtraData: the role data the host game submits
 * (dataType 2 create role, 3 enter server, 4 level up, 5 exit server).
 */
package com.tanwan.game.sdk;

public class TWUserExtraData {

    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private long roleCreateTime;
    private long roleGradeUTime;
    private String vip;
    private String balance;
    private String guildId;
    private String guildName;
    private String guildroleid;
    private String guildrolename;
    private int roleGender;
    private String profession;
    private String professionid;
    private double power;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public String getVip() {
        return vip;
    }

    public String getBalance() {
        return balance;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildroleid() {
        return guildroleid;
    }

    public String getGuildrolename() {
        return guildrolename;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionid() {
        return professionid;
    }

    public double getPower() {
        return power;
    }
}
