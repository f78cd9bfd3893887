/*
 * Plays the game's calls into GameMgr after a full start and checks their effects: clipboard and
 * web view, cache lookups, saving a downloaded file, per-file versions under the CDN cache, the
 * system info, battery and memory messages sent back, and extracting the game from zipped assets.
 * Each test begins after startGame with the start-up messages already read, so sentToGame returns
 * only what the test's own calls cause.
 */
package com.eltator.ljzcly.lysymb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.eltator.gamesdk.SdkTestCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class GameMgrTest extends SdkTestCase {

    @Before
    public void startTheGame() throws Exception {
        startGame();
        // Reads and so drops what the game was sent during start-up.
        sentToGame();
    }

    /**
     * Makes the parent directories first; opening the stream replaces any earlier content.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void copyTextAndOpenUrl() throws Exception {
        js("copyText", "invite-code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        js("openURL", "https://example.com/news");
        assertEquals(WebViewActivity.class, phone.top().getClass());
        assertTrue(phone.views().contains("WebView \"https://example.com/news\" shown"));
    }

    @Test
    public void isOnCahchTellsWhetherTheGameIsCached() throws Exception {
        js("isOnCahch", "https://gameres.example/game/index.html");
        js("isOnCahch", "https://cdn.example/v2");
        // Each answer is an isOnCahchBack message whose value is a JSON object keyed by the URL
        // asked: true for the first, false for the second.
        List<String> sent = sentToGame(); // each a JSON object that the game reads the path's answer from
        assertTrue(new JSONObject(sent.get(0).substring("isOnCahchBack ".length())).getBoolean("https://gameres.example/game/index.html"));
        assertFalse(new JSONObject(sent.get(1).substring("isOnCahchBack ".length())).getBoolean("https://cdn.example/v2"));
    }

    @Test
    public void tosaveFileSavesTheDownloadedFile() throws Exception {
        File remote = new File(activity.getCacheDir(), "remote/config.json");
        write(remote, "{\"a\":1}\n{\"b\":2}\n");
        // The source is given as a file URI and the target as a name that ends up in the files
        // directory, copied byte for byte, newlines included.
        js("tosave_File", new JSONObject().put("from", remote.toURI().toString()).put("to", "config.json").toString());
        assertEquals("{\"a\":1}\n{\"b\":2}\n",
                new String(Files.readAllBytes(new File(activity.getFilesDir(), "config.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void updateCacheFileStoresVersionsAndDeletesTheStaleFile() throws Exception {
        // Sets the CDN root, which places that CDN's cache under games/https/cdn.example/res.
        js("updateCdn", "https://cdn.example/res/");
        File cdn = new File(activity.getFilesDir(), "games/https/cdn.example/res");
        // A name:version pair is stored in VersionUtil under the file name.
        phone.js("updateCacheFile", "a.json:v1");
        assertEquals("v1", VersionUtil.getInstance().getString("a.json"));

        File cached = new File(cdn, "v1/a.json");
        File header = new File(cdn, "v1/a.json#header");
        write(cached, "{}");
        write(header, "etag");
        // Recording the same version again keeps the cached file and its #header file.
        phone.js("updateCacheFile", "a.json:v1");
        assertTrue(cached.exists() && header.exists());

        // A new version for the name deletes the old version's file and header: v1/a.json goes
        // once a.json moves to v2.
        phone.js("updateCacheFile", "a.json:v2");
        assertEquals("v2", VersionUtil.getInstance().getString("a.json"));
        assertFalse(cached.exists() || header.exists());
    }

    @Test
    public void gameStartBatteryAndMemoryWarningReachTheGame() throws Exception {
        // gameStart sends exactly two messages in order: systemInfo with a safe-area top of 80 and
        // the screen width in pixels, then the battery level of 80.
        js("gameStart", "");
        List<String> sent = sentToGame();
        assertEquals(2, sent.size());
        JSONObject systemInfo = new JSONObject(sent.get(0).substring("systemInfo ".length()));
        assertEquals(80, systemInfo.getJSONObject("safeArea").getInt("top"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, systemInfo.getInt("screenWidth"));
        assertEquals("BatteryUpdate 80", sent.get(1));

        // A battery change and a low-memory trim each send one message, seen once the main looper
        // settles.
        phone.setBattery(55);
        phone.settle();
        assertEquals(Arrays.asList("BatteryUpdate 55"), sentToGame());

        phone.top().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        phone.settle();
        assertEquals(Arrays.asList("dieMemoryWarning " + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW), sentToGame());
    }

    @Test
    public void unzipExtractsPlainAndEncryptedZipsOnce() throws Exception {
        // Counts completion callbacks: one per unzip call, so three in all, including the call
        // that skips extraction.
        int[] calls = {0};
        File plain = new File(activity.getFilesDir(), "plain");
        assertTrue(GameMgr.unzip(activity, "game.zip", plain.getPath(), null, () -> calls[0]++));
        assertTrue(new File(plain, "game/js/native.min.js").exists());
        assertFalse(new File(plain, "game.zip").exists());

        File locked = new File(activity.getFilesDir(), "locked");
        // The locked archive takes a password; its script must come out non-empty.
        assertTrue(GameMgr.unzip(activity, "game_locked.zip", locked.getPath(), "secret", () -> calls[0]++));
        assertTrue(new File(locked, "game/js/native.min.js").length() > 0);

        // already extracted: no asset is read
        assertTrue(GameMgr.unzip(activity, "missing.zip", plain.getPath(), null, () -> calls[0]++));
        assertEquals(3, calls[0]);
    }
}
