package com.eltator.gamesdk.net.model;

/**
 * A saved account: u the name, p the password, s whether the password is kept; one entry per name.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p, boolean s) {
        this.u = u;
        this.p = p;
        this.s = s;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoginInfo && u != null && u.equals(((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        return u == null ? 0 : u.hashCode();
    }
}
