package com.eltator.gamesdk.eventbus.event;

/**
 * A picked row of a list.
 */
public class EventInt {

    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
