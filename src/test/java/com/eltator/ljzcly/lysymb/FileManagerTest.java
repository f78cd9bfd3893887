/*
 * Checks FileManager on the Robolectric application's directories. A game's cache is looked up
 * under files/games by scheme, host and path. Clearing the game cache removes the games folder but
 * keeps the files directory and shows a toast, and clearing the application data leaves only lib.
 */
package com.eltator.ljzcly.lysymb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsAndClearsTheGameCache() throws Exception {
        assertTrue(new File(context.getFilesDir(), "games/https/cdn.example/res/a.json").mkdirs());
        // The URL maps to games/https/cdn.example/res, which exists, while the other path on the
        // same host has no folder.
        assertTrue(FileManager.hasFilesCache(context, "https://cdn.example/res"));
        assertFalse(FileManager.hasFilesCache(context, "https://cdn.example/other"));

        FileManager.clearGameCacchData(context);
        assertFalse(new File(context.getFilesDir(), "games").exists());
        assertTrue(context.getFilesDir().exists());
        assertEquals("清理游戏缓存!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsApplicationDataButLib() throws Exception {
        File data = context.getFilesDir().getParentFile();
        assertTrue(new File(data, "lib").mkdirs());
        assertTrue(new File(context.getFilesDir(), "games/x").mkdirs());
        assertTrue(new File(data, "shared_prefs").mkdirs());

        FileManager.clearApplicationData(context);
        // lib must be the only entry left in the data directory; files, games and shared_prefs are
        // all gone.
        assertArrayEquals(new String[] {"lib"}, data.list());
    }
}
