package garrifen.iplayapp.service;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps recently shown bitmaps in memory, by url.
 */
public class BitmapCacheService {
    private final LruCache<String, Bitmap> memoryCache;

    /**
     * @param divider the cache takes 1/divider of the memory the VM may use
     */
    public BitmapCacheService(int divider) {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / divider);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }
}
