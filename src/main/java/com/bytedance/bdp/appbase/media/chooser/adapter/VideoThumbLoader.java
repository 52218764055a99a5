/*
 * Builds a mini-kind thumbnail for a video file on an IO task from BdpPool. It then posts the
 * bitmap back to the main thread, because only that thread may touch the ImageView.
 */
package com.bytedance.bdp.appbase.media.chooser.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;

/** Makes a video's thumbnail off the main thread and shows it on the view. */
public class VideoThumbLoader {
    public void showThumb(final String videoPath, final ImageView view) {
        BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
            @Override
            public void run() {
                // createVideoThumbnail returns null when no frame can be read, and setting a null
                // bitmap leaves the view without an image.
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                BdpPool.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
