/*
 * Holds an account name and password, set together through the two-argument constructor or one at
 * a time through setters; no value is checked.
 */
package com.eltator.gamesdk.model.vo;

/**
 * An account's name and password, as the quick login uses them.
 */
public class Access {
    private String userName;
    private String password;

    public Access() {
    }

    public Access(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
