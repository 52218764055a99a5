package com.bytedance.flutter.vessel.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the screenshots that cover paused Flutter pages, at most sCacheLimit of them; the oldest
 * cover beyond that is dropped and its view cleared.
 */
public class CoverCacheManager {
    public static int sCacheLimit = 3;
    private static CoverCacheManager sInstance;

    private final LinkedHashMap<String, ImageView> mCovers = new LinkedHashMap<>();

    public static synchronized CoverCacheManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new CoverCacheManager();
        }
        return sInstance;
    }

    public void saveToCache(String token, ImageView view, Bitmap bitmap) {
        mCovers.remove(token);
        mCovers.put(token, view);
        Iterator<Map.Entry<String, ImageView>> it = mCovers.entrySet().iterator();
        while (mCovers.size() > Math.max(sCacheLimit, 1) && it.hasNext()) {
            it.next().getValue().setImageBitmap(null);
            it.remove();
        }
    }

    public void removeCache(String token) {
        mCovers.remove(token);
    }
}
