/*
 * Two-level bitmap cache keyed by string. Each instance keeps up to 15 bitmaps strongly in an
 * access-ordered map. Entries pushed out of that map move into a static map of soft references
 * that every instance shares, and the garbage collector may reclaim those bitmaps. get checks the
 * strong map first and then the soft map. scheduleClear wipes both maps ten seconds after its
 * latest call.
 */
package com.ixvenor.wzb.tools.imageCache;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
    private static final int MAX_MEMORY_SIZE = 15; // max memory cache image number
    private static final int CLEAR_DELAY_MILLIS = 10 * 1000; // clear delay time
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<>(MAX_MEMORY_SIZE / 2);

    public static ConcurrentHashMap getSoftCache() {
        return softCache;
    }

    // memory cache, evicted entries move to the soft cache
    private final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(MAX_MEMORY_SIZE / 2, 0.75f, true) {
        // LinkedHashMap calls this after each insertion; when a put brings the size to 16, the
        // least recently used entry is wrapped in a soft reference and moved to the soft cache
        // before it is removed.
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > MAX_MEMORY_SIZE) {
                getSoftCache().put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
                return true;
            } else return false;
        }
    };

    /**
     * clear memory and soft caches
     */
    private void clearAll() {
        synchronized (memoryCache) {
            memoryCache.clear();
        }
        softCache.clear();
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    public Bitmap get(String key) {
        // memory cache
        synchronized (memoryCache) {
            final Bitmap bitmap = memoryCache.get(key);
            if (bitmap != null) {
                // new access priority
                memoryCache.remove(key);
                memoryCache.put(key, bitmap);
                return bitmap;
            }
        }

        // SoftReference
        final SoftReference<Bitmap> bitmapReference = softCache.get(key);
        if (bitmapReference != null) {
            final Bitmap softBitmap = bitmapReference.get();
            if (softBitmap != null) {
                return softBitmap;
            } else {
                // The bitmap was reclaimed, so the dead entry is dropped and the lookup falls
                // through to null.
                softCache.remove(key);
            }
        }
        return null;
    }

    // handler
    private final Handler handler = new Handler();
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearAll();
        }
    };

    public void scheduleClear() {
        // Cancelling any pending clear first means repeated calls postpone the clear rather than
        // queue several.
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, CLEAR_DELAY_MILLIS);
    }
}
