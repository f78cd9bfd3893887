package com.eltator.gamesdk.net.model;

/**
 * The reply to a code request: code is the server's answer inside a done action (1 sent, -16 the
 * account already has a phone).
 */
public class MobileVerCode extends BaseData {
    private int code;

    public int getCode() {
        return code;
    }
}
