// Stand-in for the Egret engine's player interface: only the external interface type that the game's
// native side registers (see EgretNativeAndroid).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
