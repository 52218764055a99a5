/*
 * Token dialog variant with a cover image. prepare records whether the info has a source, and
 * getLayoutId, which onCreate calls later, picks one of two layouts from that flag. initViews
 * limits the title to two lines, finds the cover view and loads the first image URL through
 * ImageTokenChannel, posting the result to the main thread. bindListeners then makes a tap on the
 * cover report a detail click.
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
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;
import com.bytedance.ug.sdk.share.api.panel.SharePanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;

public class ArticleWithPicTokenDialog extends AbsTokenDialog {
    public static ChangeQuickRedirect patchRedirect27;


    private ImageView imageView;
    /**
     * Set in prepare to true when the info had a non-null source and false otherwise; it stays
     * false by default if prepare only ever got null info.
     */
    private boolean hasPic;

    public ArticleWithPicTokenDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        // Read during onCreate, so it follows whatever prepare last set: info with a source gives
        // articleWithPicSourceTokenDialog, info without one gives articleWithPicTokenDialog.
        return hasPic ? DownloadProgressLayout.articleWithPicSourceTokenDialog : DownloadProgressLayout.articleWithPicTokenDialog;
    }

    @Override
    public void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect27, false, 41206).isSupported) {
            return;
        }
        ImageView tokenInfo2ImageView = this.imageView;
        // The chosen layout may lack a cover view; then the cover click is simply not wired.
        if (tokenInfo2ImageView == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41203).isSupported) {
                    return;
                }
                onDetailClick();
            }
        });
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect27, false, 41205).isSupported) {
            return;
        }
        if (this.contentView != null) {
            this.contentView.setMaxLines(2);
        }

        imageView = findViewById(DownloadProgressViewId.coverImage);
        // Only the first image is used. A null or empty list starts no load and leaves the cover
        // as the layout defines it.
        if (this.tokenInfo.getImages() != null && this.tokenInfo.getImages().size() > 0) {
            String url = this.tokenInfo.getImages().get(0).getUrl();
            ImageTokenChannel.getInstance().loadImage(url, new ImageLoadCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(final Bitmap image) {
                    if (PatchProxy.proxy(new Object[]{image}, this, patchRedirect, false, 41202).isSupported) {
                        return;
                    }
                    // The loader's callback thread is not fixed here, so the bitmap is posted to
                    // the main looper before the view is touched.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41201).isSupported) {
                                return;
                            }
                            // A null or recycled bitmap is skipped instead of being set on the
                            // view.
                            if (ArticleWithPicTokenDialog.this.imageView != null
                                    && image != null
                                    && !image.isRecycled()) {
                                ArticleWithPicTokenDialog.this.imageView.setImageBitmap(image);
                            }

                        }
                    });
                }

                // A failed load is ignored, and the cover keeps its layout default.
                @Override
                public void onFail() {

                }
            });
        }

    }

    @Override
    public void prepare(ShareInfo2 info, SharePanel.SharePanelCallback callback) {
        // z starts true and only a null source turns it false. With null info, hasPic keeps its
        // previous value.
        boolean z = true;
        if (PatchProxy.proxy(new Object[]{info, callback}, this, patchRedirect27, false, 41204).isSupported) {
            return;
        }
        super.prepare(info, callback);
        if (info != null) {
            if (info.getSource() == null) {
                z = false;
            }
            this.hasPic = z;
        }
    }
}
