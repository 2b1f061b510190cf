/*
 * Checks that the image cache pushes its least recently used entry into the shared soft cache when
 * it overflows, still returns that entry from there, and that a scheduled clear empties both
 * stores.
 */
package com.ixvenor.wzb.tools.imageCache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void leastRecentlyUsedOverflowsToTheSoftCacheAndClearEmptiesBoth() {
        ImageCache cache = new ImageCache();
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put("k0", first);
        // Fifteen more one-pixel bitmaps after k0 push k0, the least recently used entry, out of
        // the main store.
        for (int i = 1; i <= 15; i++) {
            cache.put("k" + i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        assertTrue(ImageCache.getSoftCache().containsKey("k0"));
        assertSame(first, cache.get("k0"));

        cache.scheduleClear();
        // Advancing the main looper by 11 s runs the scheduled clear; afterwards neither k0 nor
        // the newest key, k15, is found.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(cache.get("k0"));
        assertNull(cache.get("k15"));
    }
}
