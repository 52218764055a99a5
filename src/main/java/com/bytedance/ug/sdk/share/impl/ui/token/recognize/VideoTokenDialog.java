/*
 * Token dialog for a video share, built on the base dialog with its own layout. initViews limits
 * the title to two lines, looks up the cover view and, when tokenInfo carries images, loads only
 * the first URL through ImageTokenChannel and sets the bitmap on the main thread. bindListeners
 * runs after it in onCreate and routes cover taps to onDetailClick, the same report the detail
 * button sends.
 */
package com.bytedance.ug.sdk.share.impl.ui.token.recognize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.shareui.res.DownloadProgressLayout;
import com.bytedance.shareui.res.DownloadProgressViewId;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.callback.ImageLoadCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareImage;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;

public class VideoTokenDialog extends AbsTokenDialog {
    public static ChangeQuickRedirect patchRedirect29;


    private ImageView imageView;

    @Override
    public int getLayoutId() {
        return DownloadProgressLayout.videoTokenDialog;
    }

    @Override
    public void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect29, false, 41216).isSupported) {
            return;
        }
        // Relies on initViews having already looked up the cover. A layout without one leaves the
        // field null, and this returns without adding a listener.
        ImageView tokenInfo2ImageView = this.imageView;
        if (tokenInfo2ImageView == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41214).isSupported) {
                    return;
                }
                onDetailClick();
            }
        });
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect29, false, 41215).isSupported) {
            return;
        }
        if (this.contentView != null) {
            this.contentView.setMaxLines(2);
        }
        imageView = findViewById(DownloadProgressViewId.coverImage);
        // tokenInfo must have been set by prepare. A null or empty image list skips loading
        // entirely.
        if (this.tokenInfo.getImages() != null && this.tokenInfo.getImages().size() > 0) {
            String url = this.tokenInfo.getImages().get(0).getUrl();
            ImageTokenChannel.getInstance().loadImage(url, new ImageLoadCallback() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(final Bitmap image) {
                    if (PatchProxy.proxy(new Object[]{image}, this, patchRedirect, false, 41213).isSupported) {
                        return;
                    }
                    // The bitmap is handed to the main looper so the view is changed only on the
                    // UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41212).isSupported) {
                                return;
                            }
                            // Checks the field, the bitmap, and that the bitmap has not been
                            // recycled before showing it.
                            if (VideoTokenDialog.this.imageView != null
                                    && image != null
                                    && !image.isRecycled()) {
                                VideoTokenDialog.this.imageView.setImageBitmap(image);
                            }

                        }
                    });
                }

                // A failed load leaves the cover unchanged.
                @Override
                public void onFail() {

                }
            });
        }
    }

    public VideoTokenDialog(Activity activity) {
        super(activity);
    }
}
