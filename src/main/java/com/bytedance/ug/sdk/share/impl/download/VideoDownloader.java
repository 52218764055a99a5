/*
 * Fetches the video at the content's description url on a new thread named share-video and streams
 * it into the share cache as video_ plus the url's hex hash plus .mp4. The outcome is posted to
 * the main looper, so the callback runs on the main thread. A missing url or cache directory fails
 * synchronously on the caller's thread instead.
 */
package com.bytedance.ug.sdk.share.impl.download;

import android.os.Handler;
import android.os.Looper;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.VideoCallback;
import com.bytedance.ug.sdk.share.impl.utils.ShareFileUtils;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** The share's video (its description holds the video url) fetched into the share cache off the main thread. */
public class VideoDownloader {
    public void download(ShareContent content, final VideoCallback callback) {
        final String url = content.getDescription();
        final String dir = ShareFileUtils.getCacheDirPath();
        final Handler main = new Handler(Looper.getMainLooper());
        if (url == null || dir == null) {
            callback.onFailed();
            return;
        }
        final String name = "video_" + Integer.toHexString(url.hashCode()) + ".mp4";
        new Thread(() -> {
            boolean ok;
            try {
                // Any exception, from a malformed url to a network error, becomes a failure;
                // writeStreamToFile closes the stream it is given.
                InputStream in = new URL(url).openStream();
                ok = ShareFileUtils.writeStreamToFile(in, dir, name);
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            main.post(() -> {
                if (done) {
                    callback.onSuccess(new File(dir, name).getAbsolutePath());
                } else {
                    callback.onFailed();
                }
            });
        }, "share-video").start();
    }
}
