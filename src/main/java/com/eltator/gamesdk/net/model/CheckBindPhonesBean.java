package com.eltator.gamesdk.net.model;

/**
 * Whether the account may be upgraded: code 1 yes, -16 a phone must be bound first.
 */
public class CheckBindPhonesBean extends BaseData {

    private int code;

    public int getCode() {
        return code;
    }
}
