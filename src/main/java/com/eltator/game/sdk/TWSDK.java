package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;

/**
 * The app that the SDK runs in: its application, its manifest's meta-data and the logged-in user.
 */
public class TWSDK {
    private static final TWSDK instance = new TWSDK();

    private Application application;
    private Bundle metaData = new Bundle();
    private TwUser user;

    public static TWSDK getInstance() {
        return instance;
    }

    /** Takes the app's settings from the activity that starts the SDK. */
    public void attach(Activity activity) {
        TwBaseInfo.gContext = activity;
        application = activity.getApplication();
        metaData = TWHttpUtils.getMetaData(activity);
        TwBaseInfo.gChannelId = String.valueOf(metaData.get("ELTATOR_GAME_CHANNEL_ID"));
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return TwBaseInfo.gContext;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public TwUser getUser() {
        return user;
    }

    public void setUser(TwUser user) {
        this.user = user;
    }
}
