/*
 * Logs a player in, runs the game's delAccount through its two confirmation taps, and checks that
 * the game gets loginOut and that the server then refuses the account as unknown.
 */
package com.eltator.gamesdk.eventlistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltator.gamesdk.SdkTestCase;

import org.junit.Test;

import sdkserver.Accounts;

/** The game's delAccount, on the phone, with the SDK's own screens, against the server stand-in. */
public class DeleteAccountJobTest extends SdkTestCase {

    @Test
    public void theConfirmedDeletionEndsTheAccountAndTheGameLogsOut() {
        Accounts.add("player1", "secret1", "13800000001");
        startGame();
        login("player1", "secret1");
        // Drops the events so far so that the check sees only the deletion's.
        phone.events();

        js("delAccount", "");
        phone.tap("确认账号注销");
        phone.tap("确 定");
        assertTrue(phone.events().contains("game <- {\"callName\":\"loginOut\",\"value\":\"\"}"));
        assertEquals("账号不存在", tryLogin("player1", "secret1"));
    }
}
