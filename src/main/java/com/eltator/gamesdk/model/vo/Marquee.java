package com.eltator.gamesdk.model.vo;

/**
 * The scrolling notice shown on the pay panel.
 */
public class Marquee {

    private String title;

    public String getTitle() {
        return title;
    }
}
