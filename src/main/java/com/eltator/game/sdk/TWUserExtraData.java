/*
 * Holds one role report that the game fills through setters. TwConnectSDK.submitExtendData sends
 * the whole object as a JSON string in the "role" parameter of the role_report request. There are
 * setters only, so the values leave the object through that JSON conversion.
 */
package com.eltator.game.sdk;

/**
 * A role's data that the game reports (dataType: what happened to the role).
 */
public class TWUserExtraData {
    /**
     * Left at 0 when the game never sets it, and sent as 0.
     */
    private int dataType;
    private String userID;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String moneyNum;
    private String power;
    /**
     * The only long field, and it defaults to 0 when unset; the other fields except dataType are
     * strings, so numbers such as money and power travel as text.
     */
    private long roleCreateTime;
    private String professionid;
    private String profession;
    private String roleGender;
    private String vip;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
