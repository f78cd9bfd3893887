package com.eltator.gamesdk.net.model;

/**
 * The logged-in user as the game sees it; extension is a JSON text with the game's en and domain.
 */
public class TwUser {
    private final int userID;
    private final String username;
    private final String token;
    private final String extension;

    public TwUser(int userID, String username, String token, String extension) {
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.extension = extension;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
