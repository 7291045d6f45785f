/*
 * Caches decoded local thumbnails in memory, keyed by their cache path, with a size limit counted
 * in bitmap bytes; release empties it.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;

/**
 * 已导出到本地的缩略图在内存里的缓存（大图预览用），release 时清空。
 */
public class ThumbnailManager {
    /**
     * Capacity is 8 MiB of pixel data because sizeOf returns getByteCount: a 1280x720 ARGB_8888
     * bitmap is 3,686,400 bytes, so two fit and a third evicts the least recently used one.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ThumbnailManager() {
    }

    /** The cached thumbnail of the file, read from its cache path once; null when there is none. */
    public static Bitmap getThumbnail(FileInfo info) {
        // The file's existence is checked on every call, even for an entry that is already cached.
        if (info == null || !AppUtils.checkFileExist(info.getCachePath())) {
            return null;
        }
        Bitmap bitmap = sCache.get(info.getCachePath());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(info.getCachePath());
            // A file that fails to decode is not cached, so the next call tries to decode it
            // again.
            if (bitmap != null) {
                sCache.put(info.getCachePath(), bitmap);
            }
        }
        return bitmap;
    }

    public static void release() {
        sCache.evictAll();
    }
}
