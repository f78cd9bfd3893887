package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts logged in on this device, newest last: in the app's own files (inner), on the SD card
 * for all of the maker's games, and on the SD card for this package (there by name alone).
 */
public class LoginInfoUtils {

    private static File[] stores(Context context) {
        File inner = new File(context.getFilesDir(), "eltator_accounts");
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File[]{inner, null, null};
        }
        File sd = new File(Environment.getExternalStorageDirectory(), "eltator");
        return new File[]{inner, new File(sd, "accounts"), new File(sd, context.getPackageName())};
    }

    private static List<LoginInfo> read(File file) {
        List<LoginInfo> list = null;
        if (file != null && file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int n = in.read(bytes);
                list = JsonUtils.GSON.fromJson(new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8),
                        new TypeToken<List<LoginInfo>>() {}.getType());
            } catch (IOException | RuntimeException e) {
                LogUtil.e("accounts unreadable: " + e);
            }
        }
        return list == null ? new ArrayList<LoginInfo>() : list;
    }

    private static void write(File file, List<LoginInfo> list) {
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtils.toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("accounts not saved: " + e);
        }
    }

    /**
     * Saves the account as the newest one; its password only if savePassword, and only in the app's own
     * files: the SD card, which other apps read, keeps the name alone.
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password, boolean savePassword) {
        LoginInfo info = new LoginInfo(account, savePassword ? password : "", savePassword);
        File[] stores = stores(context);
        for (File store : stores) {
            List<LoginInfo> list = read(store);
            list.remove(info);
            list.add(store == stores[0] ? info : new LoginInfo(account, "", false));
            write(store, list);
        }
    }

    public static void delAccountFormSDCard(Context context, String account) {
        for (File store : stores(context)) {
            List<LoginInfo> list = read(store);
            if (list.remove(new LoginInfo(account, null, false))) {
                write(store, list);
            }
        }
    }

    public static List<LoginInfo> getInnerLoginInfo(Context context) {
        return read(stores(context)[0]);
    }

    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        return withSavedPasswords(context, read(stores(context)[1]));
    }

    public static List<LoginInfo> getPackageLoginInfoFormSDCard(Context context) {
        return withSavedPasswords(context, read(stores(context)[2]));
    }

    /** The SD card's accounts, each that the app's own files hold as saved there, with its password. */
    private static List<LoginInfo> withSavedPasswords(Context context, List<LoginInfo> list) {
        List<LoginInfo> inner = getInnerLoginInfo(context);
        for (int i = 0; i < list.size(); i++) {
            int index = inner.indexOf(list.get(i));
            if (index >= 0) {
                list.set(i, inner.get(index));
            }
        }
        return list;
    }

    /** The list's accounts, each name once, first seen kept. */
    public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> list) {
        List<LoginInfo> result = new ArrayList<>();
        for (LoginInfo info : list) {
            if (!result.contains(info)) {
                result.add(info);
            }
        }
        return result;
    }

    /** Of the list, the account logged in last on this device; else its first; else an empty one. */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list == null || list.isEmpty()) {
            return new LoginInfo();
        }
        List<LoginInfo> saved = getInnerLoginInfo(context);
        for (int i = saved.size() - 1; i >= 0; i--) {
            int index = list.indexOf(saved.get(i));
            if (index >= 0) {
                return list.get(index);
            }
        }
        return list.get(0);
    }
}
