/*
 * Runs an image token share. share picks an activity and gives the content a default panel style.
 * It then gets a local image path, straight from the title when that names an existing non-http
 * file, otherwise through ImageDownloader. The image callback turns the path into one shareable
 * uri and shows it through ImageShareDialogHelper, in the host's dialog from the config's dialog
 * factory when that object is an ImagePanel, else in SystemOptTokenShareDialog. A failed download
 * sends result code 10055 for the content instead of showing anything.
 */
package com.bytedance.ug.sdk.share.impl.token;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.ImagePanel;
import com.bytedance.ug.sdk.share.impl.callback.ImageCallback;
import com.bytedance.ug.sdk.share.impl.channel.mode.TokenChannel;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.ui.imageshare.ImageShareDialogHelper;
import com.bytedance.ug.sdk.share.impl.ui.token.share.SystemOptTokenShareDialog;
import com.bytedance.ug.sdk.share.impl.utils.FileUriUtils;
import java.util.ArrayList;

/**
 * Image token share: the share's image (its title) is fetched, then the image share dialog (the
 * host's, else the system-share token dialog) copies the token text and sends the image to the
 * channel's app.
 */
public class ImageTokenChannel {
    private static final ImageTokenChannel INSTANCE = new ImageTokenChannel();

    public static ImageTokenChannel getInstance() { return INSTANCE; }

    public boolean share(Context context, final ShareContent content) {
        // A non-activity context falls back to getTopActivity of the config package's
        // ImageTokenChannel, a different class with the same simple name.
        final Activity activity = context instanceof Activity ? (Activity) context
                : com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel.getInstance().getTopActivity();
        // Without an activity, content or title nothing starts and false is returned. Otherwise
        // true is returned, even though the image may still fail later through onFailed.
        if (activity == null || content == null || content.getTitle() == null) {
            return false;
        }
        if (content.getPanelStyle() == null) {
            // Only a missing style is filled, so a style the caller set is kept.
            content.setPanelStyle(TokenChannel.tokenStyle(content));
        }
        ImageDownloader downloader = new ImageDownloader();
        ImageCallback show = new ImageCallback() {
            @Override
            public void onSuccess(String imagePath) {
                ArrayList<Uri> images = new ArrayList<>();
                // FileUriUtils prefers a file provider content uri and falls back to a file uri.
                images.add(FileUriUtils.getFileUri(activity, imagePath, false));
                r config = ChannelTracker.getInstance().getConfig();
                Object hostDialog = config == null || config.dialogFactory == null ? null
                        : config.dialogFactory.getSystemOptShareTokenDialog(activity);
                ImagePanel dialog = hostDialog instanceof ImagePanel ? (ImagePanel) hostDialog : new SystemOptTokenShareDialog(activity);
                new ImageShareDialogHelper(activity, content, images, dialog).showDialog();
            }

            @Override
            public void onFailed() {
                ShareResult.sendResult(10055, content);
            }
        };
        // A local path calls onSuccess synchronously on this thread; a remote one completes
        // whenever the image handler answers.
        if (downloader.isLocalImage(content.getTitle())) {
            show.onSuccess(content.getTitle());
        } else {
            downloader.download(content, show, true);
        }
        return true;
    }
}
