/*
 * Share dialog variant that adds a preview image when the share content has a thumbnail,
 * stretching the window and panel container to full height to make room. bindViews inflates the
 * preview area, and addChannelRows, which onCreate runs afterwards, puts the prepared thumbnail
 * into it.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.share.AppResources;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.utils.ImageUtils;

public class SharePanelWithPreview extends GeneralSharePanel {
    private Bitmap previewBitmap;
    private ShareContent shareEntity;
    private ImageView previewView;

    @Override
    public void addChannelRows() {

        super.addChannelRows();
        // previewView is set in bindViews whenever the bitmap is non-null, and onCreate calls
        // bindViews before this method.
        if (previewBitmap != null) {
            previewView.setImageBitmap(ImageUtils.prepare(previewBitmap));
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        shareEntity = shareContent.getShareContent();
        previewBitmap = shareEntity.getThumbnail();
        if (previewBitmap != null) {
            if (window != null) {
                window.setLayout(-1, -1);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelContainer.getLayoutParams();
            params.height = -1;
            panelContainer.setLayoutParams(params);

            ViewStub previewViewStub = findViewById(AppResources.id.preview_viewstub);
            // A ViewStub can be inflated only once, which holds because bindViews runs once per
            // dialog creation.
            View previewLayout = previewViewStub.inflate();
            previewView = previewLayout.findViewById(AppResources.id.preview);
        }
    }

    public SharePanelWithPreview(Activity context) {
        super(context);
    }
}
