package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventlistener.TwPluginListener;

/**
 * Holds the SDK's screens (the plugin listener, the SDK's own TwPluginListener unless one is set) and
 * the way back to the game (the result listener).
 */
public class SDKPlugin {
    private static final SDKPlugin instance = new SDKPlugin();

    private final PluginResultListener pluginResultListener = new PluginResultListener();
    private PluginListener pluginListener;

    public static SDKPlugin getInstance() {
        return instance;
    }

    public PluginResultListener getPluginResultListener() {
        return pluginResultListener;
    }

    public PluginListener getPluginListener() {
        if (pluginListener == null) {
            setPluginListener(new TwPluginListener(TwConnectSDK.getInstance().getActivity()));
        }
        return pluginListener;
    }

    public void setPluginListener(PluginListener listener) {
        listener.pluginResultListener = pluginResultListener;
        pluginListener = listener;
    }
}
