package com.eltator.gamesdk.eventbus.event;

/**
 * A step of the login screens: the code says which, the message carries its text.
 */
public class LoginEvent {

    private final String msg;
    private final int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
