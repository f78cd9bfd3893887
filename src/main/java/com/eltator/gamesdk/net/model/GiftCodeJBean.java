package com.eltator.gamesdk.net.model;

/**
 * A claimed gift code (do=get_gamecode).
 */
public class GiftCodeJBean {

    private String code;

    public String getCode() {
        return code;
    }
}
