/*
 * Keeps a map from resource key to version string in memory. The map is loaded from version.json,
 * in the folder that holds the preload path, when the single instance is first made. It is written
 * back only when saveFile is called, and every read and write goes through synchronized methods on
 * that one instance.
 */
package com.eltator.ljzcly.lysymb;

import android.util.Log;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// The versions of the game's cached resources (file key -> version), kept across starts by saveFile
public class VersionUtil {

    private static VersionUtil instance;

    private final File file;
    private final Map<String, String> versions = new HashMap<>();

    public static synchronized VersionUtil getInstance() {
        if (instance == null) {
            instance = new VersionUtil(new File(new File(GameMgr.getPreloadPath()).getParentFile(), "version.json"));
        }
        return instance;
    }

    private VersionUtil(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        // Any read or JSON error is only logged, so the map starts empty or holds only the keys
        // read before the failure.
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            new DataInputStream(in).readFully(bytes);
            JSONObject obj = new JSONObject(new String(bytes, "UTF-8"));
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                versions.put(key, obj.getString(key));
            }
        } catch (Exception e) {
            Log.v("VersionUtil", "read error " + e);
        }
    }

    public synchronized String getString(String key) {
        return versions.get(key);
    }

    public synchronized void putString(String key, String value) {
        versions.put(key, value);
    }

    public synchronized void saveFile() {
        // Creates the folder first so the write does not fail when it is missing; a failed write
        // is only logged and the in-memory map is kept as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(new JSONObject(versions).toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Log.v("VersionUtil", "save error " + e);
        }
    }
}
