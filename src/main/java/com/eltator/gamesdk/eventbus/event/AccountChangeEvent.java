package com.eltator.gamesdk.eventbus.event;

/**
 * The account's password changed; the user center closes.
 */
public class AccountChangeEvent {

    public final String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }
}
