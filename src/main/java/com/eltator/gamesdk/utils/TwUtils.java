package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Resource lookup by name, and the SDK's own small preferences.
 */
public class TwUtils {

    private static final String PREFERENCES = "eltator_sdk";

    /**
     * The id of the resource of this type ("id", "layout", "drawable", ...) and name in the app's
     * package, through the SDK's context; 0 when there is none.
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(TwBaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * The stored text for the key, or "" when none is stored.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Stores the text under the key; null removes it.
     */
    public static void setSharePreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The accounts an older version stored, a JSON list of {u, p}; null when unreadable.
     */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        try {
            return JsonUtils.GSON.fromJson(json, new TypeToken<List<LoginInfo>>() {}.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
