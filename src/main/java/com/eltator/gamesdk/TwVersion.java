/*
 * Reports the SDK's fixed version code, 1.
 */
package com.eltator.gamesdk;

public class TwVersion {

    public static int getVersionCode() {
        return 1;
    }
}
