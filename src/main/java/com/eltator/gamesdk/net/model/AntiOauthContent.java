package com.eltator.gamesdk.net.model;

/**
 * The anti-addiction tips that the server sends for a player.
 */
public class AntiOauthContent {
}
