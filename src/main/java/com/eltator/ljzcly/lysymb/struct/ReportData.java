/*
 * Carries the game's role report as public fields: report kind, user, server, role details,
 * creation time, job, sex and VIP level.
 */
package com.eltator.ljzcly.lysymb.struct;

// The game's role data report
public class ReportData {
    public int dataType;
    public String userId;
    public String serverID;
    public String serverName;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String moneyNum;
    public String power;
    public long roleCreateTime;
    public String roleJob;
    public String jobName;
    public String roleSex;
    public String vipLv;
}
