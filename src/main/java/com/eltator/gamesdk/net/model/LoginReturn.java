/*
 * Holds the logged-in session in flat fields, filled either straight from an action API reply or
 * through setInfoBean from a v2 login reply. setInfoBean copies the v2 reply's values into these
 * fields and keeps the whole reply. toUser needs that reply to build the game's user.
 */
package com.eltator.gamesdk.net.model;

import android.content.Context;

import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * The logged-in session (TwBaseInfo.gSessionObj), also the reply of the action API's logins.
 */
public class LoginReturn {
    private String uid;
    private String uname;
    private String pwd;
    private String sessionid;
    private int reg;
    private int bindPhone;
    private String fcm;
    private int cancel_reset_login;
    private String cancel_reset_msg;
    /**
     * transient keeps the full reply out of Java serialization and, by default, out of Gson, so a
     * session written out and read back has no infoBean and its toUser returns null.
     */
    private transient LoginInfoBean infoBean;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getReg() {
        return reg;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    /** "1" once the account passed the real-name check. */
    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }

    /** Takes the session from a login's reply. */
    public void setInfoBean(Context context, LoginInfoBean bean) {
        infoBean = bean;
        // bean and its data must be non-null, or the first read below throws NullPointerException.
        LoginInfoBean.Data data = bean.getData();
        uid = String.valueOf(data.getUid());
        uname = data.getUname();
        pwd = data.getPwd();
        // The session id sits at the reply's top level, not inside data.
        sessionid = bean.getSessionId();
        reg = data.getReg();
        bindPhone = data.getBindPhone();
        // Turns the boolean into "1" or "0", the form that getFcm returns.
        fcm = data.isFcm() ? "1" : "0";
        cancel_reset_login = data.getCancelResetLogin();
        cancel_reset_msg = data.getCancelResetMsg();
        // Also sets a process-wide flag, which each login overwrites.
        TwBaseInfo.isHaveAccountUpgrade = data.getAccountUpgrade();
    }

    /** The user that the game gets, or null without a login. */
    public TwUser toUser() {
        if (infoBean == null) {
            return null;
        }
        LoginInfoBean.Data data = infoBean.getData();
        return new TwUser(data.getUid(), data.getUname(), data.getToken(), data.getExtension());
    }
}
