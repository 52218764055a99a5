/*
 * Drives an image share panel: the constructor prepares the given ImagePanel with the share
 * content and an image list and registers a callback, and showDialog displays the panel and
 * reports the show. On submit, the panel style's token text is copied to the clipboard, and the
 * images the panel returns are shared through ComponentChannel to the content's channel. The share
 * strategy and logger then receive the click. The submitted flag keeps a later cancel from being
 * reported, and the activity is held weakly, so each path checks it before use.
 */
package com.bytedance.ug.sdk.share.impl.ui.imageshare;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.entity.PanelEvent;
import com.bytedance.ug.sdk.share.api.entity.PanelStyle;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.TokenType;
import com.bytedance.ug.sdk.share.api.panel.ImagePanel;
import com.bytedance.ug.sdk.share.impl.channel.component.ComponentChannel;
import com.bytedance.ug.sdk.share.impl.event.ShareLogger;
import com.bytedance.ug.sdk.share.impl.event.ShareTimer;
import com.bytedance.ug.sdk.share.impl.item.ContentType;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;
import com.bytedance.ug.sdk.share.impl.utils.EventReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageShareDialogHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Activity> activityRef;
    private ImagePanel.ImagePanelCallback callback;
    /**
     * Read once in the constructor; its token text is what gets copied on submit.
     */
    private PanelStyle contentInfo;
    private ImagePanel dialog;
    private boolean submitted;
    private ShareContent shareContent;

    /**
     * The list given here goes only to the panel's prepare; the submit path uses the list the
     * panel hands back.
     */
    public ImageShareDialogHelper(Activity activity, ShareContent shareContent, ArrayList<Uri> arrayList, ImagePanel imagePanel) {
        this.dialog = imagePanel;
        this.shareContent = shareContent;
        this.contentInfo = shareContent.getPanelStyle();
        this.activityRef = new WeakReference(activity);
        this.callback = new ImagePanel.ImagePanelCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(boolean autoDismiss, ArrayList<Uri> arrayList) {
                // When the patch proxy reports the call as supported, the rest of the body is
                // skipped.
                if (PatchProxy.proxy(new Object[]{new Byte(autoDismiss ? (byte) 1 : (byte) 0), arrayList}, this, changeQuickRedirect, false, 41183).isSupported) {
                    return;
                }
                ImageShareDialogHelper.this.submitted = true;
                String text = ImageShareDialogHelper.this.contentInfo.getTokenText();
                // With empty token text no copy and no image share occur, yet the CLICK dispatch
                // and the submit log still run.
                if (!TextUtils.isEmpty(text)) {
                    Activity activity = ImageShareDialogHelper.this.activityRef.get();
                    // If the activity is gone, the method returns here, so the CLICK dispatch, the
                    // submit log and the auto-dismiss are all skipped, although submitted is
                    // already true.
                    if (activity == null) {
                        return;
                    }
                    ClipboardUtils.copyText(activity, "", text);
                    EventReporter.getInstance().record("user_copy_content", text);
                    // Runs after the token text is on the clipboard, and sends the panel's
                    // returned images to the channel taken from shareContent.
                    ComponentChannel.shareImages(activity, ImageShareDialogHelper.this.shareContent.getChannelType(), ImageShareDialogHelper.this.shareContent, arrayList);
                }
                if (ImageShareDialogHelper.this.shareContent.getShareStrategy() != null) {
                    ImageShareDialogHelper.this.shareContent.getShareStrategy().dispatchShare(TokenType.TOKEN_NORMAL, PanelEvent.CLICK, ContentType.TEXT_SYS_OPT, ImageShareDialogHelper.this.shareContent);
                }
                ShareLogger.reportPanelEvent(ImageShareDialogHelper.this.shareContent, "go_share", "submit");
                if (autoDismiss) {
                    ImageShareDialogHelper.this.dismissDialog();
                }
            }

            @Override
            public void onCancel() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41184).isSupported && !ImageShareDialogHelper.this.submitted) {
                    ShareLogger.reportPanelEvent(ImageShareDialogHelper.this.shareContent, "go_share", "cancel");
                    if (!(ImageShareDialogHelper.this.shareContent == null || ImageShareDialogHelper.this.shareContent.getShareStrategy() == null)) {
                        ImageShareDialogHelper.this.shareContent.getShareStrategy().dispatchShare(TokenType.TOKEN_NORMAL, PanelEvent.DISMISS, ContentType.TEXT_SYS_OPT, ImageShareDialogHelper.this.shareContent);
                    }
                    // Reports the milliseconds since ShareTimer.startTime; a start set 800 ms
                    // earlier gives 800.
                    ShareTimer.reportDuration(2, System.currentTimeMillis() - ShareTimer.startTime);
                }
            }
        };
        if (this.dialog != null) {
            // Without a panel no callback is registered, so submitted stays false and neither
            // callback path ever runs.
            this.dialog.prepare(shareContent, arrayList, this.callback);
        }
    }

    public void dismissDialog() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41185).isSupported) {
            Activity activity = this.activityRef.get();
            // Dismisses only when the activity is alive and not finishing and the panel is on
            // screen; exceptions from dismiss are swallowed.
            if (activity != null && !activity.isFinishing() && this.dialog != null && this.dialog.isShowing()) {
                try {
                    this.dialog.dismiss();
                } catch (Throwable unused) {
                }
            }
        }
    }

    public void showDialog() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41186).isSupported) {
            Activity activity = this.activityRef.get();
            // The show log and the SHOW dispatch run even when the panel is null, provided the
            // activity is alive.
            if (activity != null && !activity.isFinishing()) {
                if (this.dialog != null) {
                    this.dialog.show();
                }
                ShareLogger.reportPanelShow(this.shareContent, "go_share");
                if (this.shareContent.getShareStrategy() != null) {
                    this.shareContent.getShareStrategy().dispatchShare(TokenType.TOKEN_NORMAL, PanelEvent.SHOW, ContentType.TEXT_SYS_OPT, this.shareContent);
                }
            }
        }
    }
}
