/*
 * Fetches bitmaps by URL or file path on a fixed pool of worker threads, caches them by path, and
 * sets them on image views from the main thread. loadImage records the path each view last asked
 * for and serves a cache hit at once. Otherwise it queues a task that decodes, caches and posts
 * the result back, and the posted step sets the bitmap only if the view still wants that path. The
 * first getInstance call fixes the thread count and queue order for the process.
 */
package com.eltator.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from the network or from files on worker threads into image views, keeping the
 * decoded ones in memory. Queued loads run newest first (LIFO) or in order (FIFO); a view shows
 * only the image it asked for last.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    /**
     * Caps the cache at one eighth of the heap limit, counted in bytes because sizeOf returns each
     * bitmap's byte count; a 256 MB limit gives 32 MB, of which a decoded 1000 by 1000 bitmap at
     * four bytes a pixel takes 4,000,000.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Weak keys let a view be collected while its load is pending; only the main thread reads or
     * writes this map.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool;

    private ImageLoader(int threadCount, Type type) {
        // The pool offers a task to the queue once all core threads are busy; putting it at the
        // head, where workers also take, runs the newest task first.
        BlockingQueue<Runnable> queue = type == Type.LIFO ? new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return offerFirst(task);
            }
        } : new LinkedBlockingDeque<Runnable>();
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        // Later calls get this same loader, and their arguments are ignored.
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * Shows the image at the path, a URL when fromNet, else a file. Called on the main thread.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean fromNet) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Recorded before the cache check, so an older load that finishes later sees a different
        // path and leaves the view alone.
        requests.put(imageView, path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, fromNet);
                // A failed decode caches nothing and leaves the view as it was.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(requests.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, boolean fromNet) {
        if (!fromNet) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
