// Stand-in for the Egret Native engine, which runs the game's JavaScript. It renders nothing: its view
// shows the game's URL. It keeps the game it loads in the app's cache of games (files/games/SCHEME/REST
// of the URL, where the app looks for a cached game), keeps the external interfaces by name so that the
// game's side (the start, tests) can call them with callFromGame, and keeps what native sends to the
// game in sentToGame.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    private static EgretNativeAndroid last;

    public final Config config = new Config();
    /** Each "name message" that native sent to the game, in order. */
    public final List<String> sentToGame = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Context context;
    private FrameLayout root;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    /** The engine created last, as the game's script sees it. */
    public static EgretNativeAndroid last() {
        return last;
    }

    /** No GL is used here. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        File cached = new File(context.getFilesDir(), "games/" + url.replaceFirst("://", "/"));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(url.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        TextView page = new TextView(context);
        page.setText("Egret game\n" + url);
        page.setTextColor(Color.WHITE);
        page.setGravity(Gravity.CENTER);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.rgb(20, 60, 30));
        root.addView(page);
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(name + " " + message);
    }

    /** The game's script calls the native interface registered under name; false when there is none. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = running ? interfaces.get(name) : null;
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        running = false;
    }
}
