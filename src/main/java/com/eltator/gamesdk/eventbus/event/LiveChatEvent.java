package com.eltator.gamesdk.eventbus.event;

/**
 * The live chat was opened, so its unread badge goes.
 */
public class LiveChatEvent {
}
