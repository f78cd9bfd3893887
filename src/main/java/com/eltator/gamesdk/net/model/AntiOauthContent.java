package com.eltator.gamesdk.net.model;

/**
 * The anti-addiction tips that the server sends for a player: a title and the text to show.
 */
public class AntiOauthContent {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
