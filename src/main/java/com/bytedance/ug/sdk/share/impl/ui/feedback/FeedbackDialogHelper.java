/*
 * Runs a feedback share panel: it registers a callback on the given SharePanel, shows the panel
 * unless ImageTokenChannel intercepts the show, and routes clicks to that manager and to the
 * feedback logger. A detail click or a user-detail click can yield a URL, which is opened through
 * ImageTokenChannel on the activity if that activity is still alive. The submitted flag is shared
 * between onResult and onCancel, so a cancel that comes after any click is not reported. The
 * activity is held weakly and is read again at each use.
 */
package com.bytedance.ug.sdk.share.impl.ui.feedback;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.entity.ClickType;
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;
import com.bytedance.ug.sdk.share.api.panel.SharePanel;
import com.bytedance.ug.sdk.share.impl.event.ShareLogger;
import com.bytedance.ug.sdk.share.impl.manager.ImageTokenChannel;

import java.lang.ref.WeakReference;

public class FeedbackDialogHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Activity> activityRef;
    private SharePanel dialog;
    /**
     * Set by any click, including a close click, and never reset.
     */
    private boolean submitted;
    private ShareInfo2 shareContent;
    private SharePanel.SharePanelCallback callback;

    public FeedbackDialogHelper(Activity activity, ShareInfo2 shareInfo2, SharePanel sharePanel) {
        this.dialog = sharePanel;
        this.shareContent = shareInfo2;
        this.activityRef = new WeakReference(activity);
        this.callback = new SharePanel.SharePanelCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(boolean autoDismiss, ClickType clickType, ShareInfo2 shareInfo2) {
                // When the patch proxy reports the call as supported, the rest of the body is
                // skipped.
                if (PatchProxy.proxy(new Object[]{new Byte(autoDismiss ? (byte) 1 : (byte) 0), clickType, shareInfo2}, this, changeQuickRedirect, false, 41173).isSupported) {
                    return;
                }
                FeedbackDialogHelper.this.submitted = true;
                // Dismissal is requested before the manager hears of the click, so with
                // autoDismiss the panel may already be gone when onDialogClick runs.
                if (autoDismiss) {
                    FeedbackDialogHelper.this.dismissDialog();
                }
                ImageTokenChannel.getInstance().onDialogClick(FeedbackDialogHelper.this.dialog, clickType, FeedbackDialogHelper.this.shareContent);
                // Stays null for close and other clicks, so only the two detail cases can open a
                // URL.
                String str = null;
                if (clickType == ClickType.CLICK_TYPE_DETAIL) {
                    if (FeedbackDialogHelper.this.shareContent != null) {
                        str = FeedbackDialogHelper.this.shareContent.getDetailUrl();
                    }
                    ShareLogger.reportFeedbackEvent(FeedbackDialogHelper.this.shareContent, "submit");
                } else if (clickType == ClickType.CLICK_TYPE_USER_DETAIL) {
                    // A missing user leaves the URL null, while the click is still logged as a
                    // submit.
                    if (!(FeedbackDialogHelper.this.shareContent == null || FeedbackDialogHelper.this.shareContent.getUser() == null)) {
                        str = FeedbackDialogHelper.this.shareContent.getUser().getProfileUrl();
                    }
                    ShareLogger.reportFeedbackEvent(FeedbackDialogHelper.this.shareContent, "submit");
                } else if (clickType == ClickType.CLICK_TYPE_CLOSE) {
                    ShareLogger.reportFeedbackEvent(FeedbackDialogHelper.this.shareContent, "close");
                } else {
                    ShareLogger.reportFeedbackEvent(FeedbackDialogHelper.this.shareContent, "other");
                }
                // For example, a detail click whose ShareInfo2 has an empty detail URL logs a
                // submit but opens nothing.
                if (!TextUtils.isEmpty(str)) {
                    Activity activity = FeedbackDialogHelper.this.activityRef.get();
                    if (activity != null) {
                        ImageTokenChannel.getInstance().openUrl(activity, str);
                    }
                }
            }

            @Override
            public void onCancel() {
                // Unlike the click path, a cancel is ignored entirely when shareContent is null.
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41174).isSupported && FeedbackDialogHelper.this.shareContent != null && !FeedbackDialogHelper.this.submitted) {
                    ShareLogger.reportFeedbackEvent(FeedbackDialogHelper.this.shareContent, "cancel");
                    ImageTokenChannel.getInstance().onDialogCancel(FeedbackDialogHelper.this.dialog, FeedbackDialogHelper.this.shareContent);
                }
            }
        };
        if (this.dialog != null) {
            // Prepared with the same ShareInfo2 that the callbacks later hand to the logger and
            // the manager.
            this.dialog.prepare(this.shareContent, this.callback);
        }
    }

    public void dismissDialog() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41175).isSupported) {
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
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41176).isSupported) {
            Activity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The manager may take over showing the dialog itself
                if (this.dialog != null && !ImageTokenChannel.getInstance().interceptShow(this.dialog)) {
                    this.dialog.show();
                }
                // Logged even when interceptShow took over or the panel is null, and onDialogShow
                // receives the panel as it is, possibly null.
                ShareLogger.reportFeedbackShow(this.shareContent);
                ImageTokenChannel.getInstance().onDialogShow(this.dialog, this.shareContent);
            }
        }
    }
}
