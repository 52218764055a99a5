/*
 * Turns the share's image, whose location is read from the content's title, into a local PNG path.
 * download asks the configured image handler for a bitmap and, on its success callback, writes it
 * to cacheFile, a name fixed by the url's hash, so a later isCached call for the same url finds
 * it. saveBitmap writes any bitmap under a time-based name instead. Every file lands in the
 * directory from ShareFileUtils.getCacheDirPath, so these methods give null, false or failure when
 * that directory can't be had.
 */
package com.bytedance.ug.sdk.share.impl.download;

import android.graphics.Bitmap;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageCallback;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.utils.ShareFileUtils;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The share's image (its title holds the image location) as a local file: loaded by the host's
 * image handler and saved under the share cache, named by the url's hash.
 */
public class ImageDownloader {
    /**
     * The file is named by String.hashCode in hex: a hash of 255 gives img_ff.png, and a negative
     * hash such as -1 gives img_ffffffff.png. Equal urls always map to one file, and distinct urls
     * with equal hashes share it.
     */
    public static File cacheFile(String url) {
        String dir = ShareFileUtils.getCacheDirPath();
        return dir == null ? null : new File(dir, "img_" + Integer.toHexString(url.hashCode()) + ".png");
    }

    public boolean isCached(String url) {
        // A null url is answered without hashing it, so it counts as not cached.
        File file = url == null ? null : cacheFile(url);
        return file != null && file.exists();
    }

    public boolean isLocalImage(String path) {
        return path != null && !UrlUtils.isHttpUrl(path) && new File(path).exists();
    }

    /** The bitmap saved as a PNG under the share cache; null when it can't be written. */
    public String saveBitmap(Bitmap bitmap) {
        String dir = ShareFileUtils.getCacheDirPath();
        if (dir == null || bitmap == null) {
            return null;
        }
        // Named by the current millisecond, so two saves within the same millisecond write to one
        // file.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public void download(ShareContent content, final ImageCallback callback, boolean showProgress) {
        final String url = content.getTitle();
        r config = ChannelTracker.getInstance().getConfig();
        // Failure is reported synchronously here, before any handler call.
        if (url == null || config == null || config.imageHandler == null) {
            callback.onFailed();
            return;
        }
        config.imageHandler.a(url, new com.bytedance.ug.sdk.share.api.callback.a_2() {
            @Override
            public void a(Bitmap bitmap) {
                // Without a cache directory the file is null, and the NullPointerException from
                // the stream falls into the RuntimeException catch, reporting failure like a write
                // error.
                File file = cacheFile(url);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    callback.onSuccess(file.getAbsolutePath());
                } catch (IOException | RuntimeException e) {
                    callback.onFailed();
                }
            }

            @Override
            public void a() {
                callback.onFailed();
            }
        });
    }
}
