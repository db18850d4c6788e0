/*
 * Mutable role report the game fills through setters: report type, server and role identity, level
 * and two timestamps, VIP level, a currency, chapter, party data, gender, profession and power.
 * Only type, serverId, roleId and roleLevel have getters. The other fields are written by setters
 * and read back through toString or through field-based JSON, which RoleUtils.saveRoleParam uses
 * to store all of them. No setter validates its input, so an unset string stays null and an unset
 * number stays 0.
 */
package com.dorvolin.template.bean;

/**
 * 游戏上报的角色数据。type 为 createRole、enterServer、levelUp 等
 */
public class RoleParam {

    /**
     * A plain string that is not checked against known values; the tests read back values such as
     * exitServer.
     */
    private String type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Stored as an int, so a level given as text has to be converted before setRoleLevel is
     * called.
     */
    private int roleLevel;
    private long roleCTime;
    private long roleLevelUpTime;
    /**
     * Unlike roleLevel, vipLevel is stored as a String.
     */
    private String vipLevel;
    private int balanceId;
    private String balanceName;
    private int balanceNum;
    private String chapter;
    /**
     * partyId is an int, while partyProfessionId and professionId are strings.
     */
    private int partyId;
    private String partyName;
    private String partyProfessionId;
    private String partyProfessionName;
    private String gender;
    private String profession;
    private String professionId;
    private int power;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Setter only; this value reaches output only through toString and serialization.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalanceId(int balanceId) {
        this.balanceId = balanceId;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyProfessionId(String partyProfessionId) {
        this.partyProfessionId = partyProfessionId;
    }

    public void setPartyProfessionName(String partyProfessionName) {
        this.partyProfessionName = partyProfessionName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Prints only a subset: type, server, role, both levels, party name and power. Timestamps,
     * currency, chapter, gender and profession stay out of log lines.
     */
    @Override
    public String toString() {
        return "RoleParam{type='" + type + "', serverId='" + serverId + "', serverName='" + serverName + "', roleId='"
                + roleId + "', roleName='" + roleName + "', roleLevel=" + roleLevel + ", vipLevel='" + vipLevel
                + "', partyName='" + partyName + "', power=" + power + "}";
    }
}
