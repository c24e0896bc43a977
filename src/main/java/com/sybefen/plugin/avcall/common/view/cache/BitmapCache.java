/*
 * Process-wide LRU store of bitmaps keyed by path, capped at one eighth of the VM's maximum heap
 * and measured in kilobytes. getInstance creates it lazily under a lock, and release empties it so
 * the next getInstance builds a fresh one.
 */
package com.sybefen.plugin.avcall.common.view.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {

    private static volatile BitmapCache instance = null;

    private LruCache<String, Bitmap> cache = null;

    private BitmapCache() {
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024L;

        // The cap and sizeOf both count kilobytes: a 256 MB heap gives 262144 KB and a cap of
        // 32768 KB.
        int cacheSize = (int) (maxMemory / 8L);

        cache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {

                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                // A 100x100 ARGB_8888 bitmap has 400 row bytes and counts as 39 KB; integer
                // division makes anything under 1 KB count as 0.
                return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        if (null == instance) {
            synchronized (BitmapCache.class) {
                if (null == instance) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public void removeBitmap(String path) {
        cache.remove(path);
    }

    public void putBitmap(String bitmapPath, Bitmap bitmap) {
        cache.put(bitmapPath, bitmap);
    }

    public Bitmap getBitmap(String bitmapPath) {
        return cache.get(bitmapPath);
    }

    public void release() {
        cache.evictAll();
        instance = null;
        cache = null;
    }
}
