package com.eltator.gamesdk.eventbus.event;

/**
 * The account was upgraded; the user center asks for a new login.
 */
public class AccountUpgradeEvent {
}
