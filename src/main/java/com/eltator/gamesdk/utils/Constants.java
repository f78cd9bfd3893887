package com.eltator.gamesdk.utils;

/**
 * Flags shared across the SDK's pay path.
 */
public class Constants {

    /** Whether the current payment's result has been handed back to the game. */
    public static boolean ISPAYCALLBACK = false;

    /** Whether the pay panel is showing. */
    public static boolean TWPAYDIALOGSHOWING = false;
}
