/*
 * Runs two dialogs in sequence: the video share dialog, whose confirm downloads the video, and
 * after a successful download the guide, whose confirm opens the channel's app. Codes go out
 * asynchronously from these callbacks: 10001 on cancel of either dialog before its confirm, 10066
 * on a failed download, 10000 once the app is opened. share itself returns true as soon as the
 * first dialog is shown.
 */
package com.bytedance.ug.sdk.share.impl.channel.mode;

import android.app.Activity;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.api.panel.ChannelPanel;
import com.bytedance.ug.sdk.share.api.panel.DialogPanel;
import com.bytedance.ug.sdk.share.impl.callback.VideoCallback;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.ui.token.share.VideoShareDialog;
import com.bytedance.ug.sdk.share.impl.ui.token.share.VideoShareGuideDialog;
import com.bytedance.ug.sdk.share.impl.utils.ShareUriUtils;

/**
 * Video share: the video share dialog (the host's, else video_share_dialog); its confirm saves
 * the video (the content's description), then the guide's confirm opens the channel's app to post it.
 */
public class VideoChannel {
    private static final VideoChannel INSTANCE = new VideoChannel();

    public static VideoChannel getInstance() { return INSTANCE; }

    /**
     * Always uses the activity of the last panel shown; unlike TokenChannel it takes no context.
     */
    public boolean share(final ShareContent content) {
        final Activity activity = ImageTokenChannel.getInstance().getTopActivity();
        if (activity == null || content == null) {
            return false;
        }
        r config = ChannelTracker.getInstance().getConfig();
        Object hostDialog = config == null || config.dialogFactory == null ? null : config.dialogFactory.getVideoShareDialog(activity);
        final DialogPanel dialog = hostDialog instanceof DialogPanel ? (DialogPanel) hostDialog : new VideoShareDialog(activity);
        // Set on confirm before dismiss, so an onCancel arriving after the confirm reports no
        // 10001.
        final boolean[] submitted = {false};
        dialog.prepare(content, new DialogPanel.DialogPanelCallback() {
            @Override
            public void onResult(boolean success) {
                submitted[0] = true;
                dialog.dismiss();
                // A new downloader per confirm; the guide appears only when it reports a saved
                // path.
                new VideoDownloader().download(content, new VideoCallback() {
                    @Override
                    public void onSuccess(String videoPath) {
                        showGuide(activity, content);
                    }

                    @Override
                    public void onFailed() {
                        // The share dialog is already dismissed here, so a failed download only
                        // reports 10066.
                        ShareResult.sendResult(10066, content);
                    }
                });
            }

            @Override
            public void onCancel() {
                if (!submitted[0]) {
                    ShareResult.sendResult(10001, content);
                }
            }
        });
        dialog.show();
        return true;
    }

    /** The saved video's guide (the host's, else the SDK's); its confirm opens the channel's app. */
    private void showGuide(final Activity activity, final ShareContent content) {
        r config = ChannelTracker.getInstance().getConfig();
        Object hostDialog = config == null || config.dialogFactory == null ? null : config.dialogFactory.getVideoGuideDialog(activity);
        final ChannelPanel guide = hostDialog instanceof ChannelPanel ? (ChannelPanel) hostDialog : new VideoShareGuideDialog(activity);
        // Same guard as submitted: after the confirm, a later onCancel stays silent.
        final boolean[] opened = {false};
        guide.prepare(content, new ChannelPanel.ChannelPanelCallback() {
            @Override
            public void onResult(boolean success) {
                opened[0] = true;
                guide.dismiss();
                // 10000 means the app was asked to open, not that the video was posted.
                ShareUriUtils.openApp(activity, content.getChannelType());
                ShareResult.sendResult(10000, content);
            }

            @Override
            public void onCancel() {
                if (!opened[0]) {
                    ShareResult.sendResult(10001, content);
                }
            }
        });
        guide.show();
    }
}
