/*
 * Downloads the package whose path comes in the downloadTaskId extra. onStartCommand starts a
 * worker thread that calls download and, on success, install, then stops its own start id.
 * download writes into the app's files directory and posts Progress on the default EventBus as the
 * percent changes, then 100 with the file, or -1 on any exception.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.eltator.gamesdk.net.service.BaseService;

import de.greenrobot.event.EventBus;

/**
 * Downloads the update package named by the "downloadTaskId" extra (from the SDK server, where it
 * names the server's host) into the app's files, posting
 * its progress on EventBus (DownloadProgressDialog shows it), then hands the package to the
 * system's installer.
 */
public class TwDownLoadService extends Service {

    /**
     * The download's progress in percent; -1 when it failed. file is set once it is complete.
     */
    public static class Progress {
        public final int percent;
        public final File file;

        public Progress(int percent, File file) {
            this.percent = percent;
            this.file = file;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A restart with a null intent, or an intent without a path, has nothing to do, so that
        // start is stopped at once.
        final String path = intent == null ? null : intent.getStringExtra("downloadTaskId");
        if (path == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Network and file work run off the main thread. stopSelf(startId) ends the service only
        // if no newer start has arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = download(path);
                if (file != null) {
                    install(file);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private File download(String path) {
        // The file is named after the path's last segment, so two paths that end alike write the
        // same file.
        File file = new File(getFilesDir(), Uri.parse(path).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseService.resolve(path)).openConnection();
            // This is -1 when the server sends no length; the percent then stays 0 until the final
            // 100.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only on a change and holds back 100 until the streams close, so 100 is
                    // only ever posted together with the finished file.
                    if (percent != lastPercent && percent < 100) {
                        EventBus.getDefault().post(new Progress(percent, null));
                        lastPercent = percent;
                    }
                }
            }
            EventBus.getDefault().post(new Progress(100, file));
            return file;
        } catch (Exception e) {
            Log.e("GameSdk", "download failed: " + path, e);
            // Listeners see -1 for any failure, a partial download included; the partly written
            // file stays where it is.
            EventBus.getDefault().post(new Progress(-1, null));
            return null;
        }
    }

    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // A Service has no task of its own, so the installer must start in a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("GameSdk", "install failed: " + file, e);
        }
    }
}
