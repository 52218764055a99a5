/*
 * Drives a text-copy share panel: the constructor registers a callback on the given ContentPanel,
 * showDialog displays it and reports the show, and the callback handles the user's choice. On
 * submit, the panel style's token text is copied to the clipboard, the app for the share channel
 * is opened, and the share strategy and logger are told of the click. On cancel, only the cancel
 * and the elapsed time are reported. The submitted flag is shared by both callback paths, so a
 * cancel that follows a submit is not reported. The activity is held weakly, so each use reads it
 * again and stops when it has been collected.
 */
package com.bytedance.ug.sdk.share.impl.ui.copy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.entity.PanelEvent;
import com.bytedance.ug.sdk.share.api.entity.PanelStyle;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.entity.TokenType;
import com.bytedance.ug.sdk.share.api.panel.ContentPanel;
import com.bytedance.ug.sdk.share.impl.event.ShareLogger;
import com.bytedance.ug.sdk.share.impl.event.ShareTimer;
import com.bytedance.ug.sdk.share.impl.item.ContentType;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;
import com.bytedance.ug.sdk.share.impl.utils.EventReporter;
import com.bytedance.ug.sdk.share.impl.utils.ShareUriUtils;

import java.lang.ref.WeakReference;

public class CopyDialogHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak so this helper does not keep the activity alive; every reader must handle get()
     * returning null.
     */
    private WeakReference<Activity> activityRef;
    private ContentPanel.ContentPanelCallback callback;
    private PanelStyle contentInfo;
    private ContentPanel dialog;
    /**
     * Set on submit and never cleared, so onCancel reports nothing once a result has been
     * delivered.
     */
    private boolean submitted;
    private ShareContent shareContent;

    public CopyDialogHelper(Activity activity, ShareContent shareContent, ContentPanel contentPanel) {
        this.dialog = contentPanel;
        this.shareContent = shareContent;
        // shareContent must be non-null here, because its panel style is read at once.
        this.contentInfo = shareContent.getPanelStyle();
        this.activityRef = new WeakReference(activity);
        this.callback = new ContentPanel.ContentPanelCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(boolean autoDismiss) {
                // When the patch proxy reports the call as supported, the rest of the body is
                // skipped.
                if (PatchProxy.proxy(new Object[]{new Byte(autoDismiss ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 41178).isSupported) {
                    return;
                }
                CopyDialogHelper.this.submitted = true;
                String text = CopyDialogHelper.this.contentInfo.getTokenText();
                // With empty or null token text nothing is copied and no app is opened, but the
                // click is still dispatched and logged below.
                if (!TextUtils.isEmpty(text)) {
                    CopyDialogHelper.this.copyContent((Context) CopyDialogHelper.this.activityRef.get(), text);
                    ShareEvent.dispatch(10000, CopyDialogHelper.this.shareContent);
                }
                if (CopyDialogHelper.this.shareContent.getShareStrategy() != null) {
                    CopyDialogHelper.this.shareContent.getShareStrategy().dispatchShare(TokenType.TOKEN_NORMAL, PanelEvent.CLICK, ContentType.TEXT, CopyDialogHelper.this.shareContent);
                }
                ShareLogger.reportPanelEvent(CopyDialogHelper.this.shareContent, "go_share", "submit");
                // Dismissal comes last, after all reporting, and only when the panel asks for it.
                if (autoDismiss) {
                    CopyDialogHelper.this.dismissDialog();
                }
            }

            @Override
            public void onCancel() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41177).isSupported && !CopyDialogHelper.this.submitted) {
                    ShareLogger.reportPanelEvent(CopyDialogHelper.this.shareContent, "go_share", "cancel");
                    if (!(CopyDialogHelper.this.shareContent == null || CopyDialogHelper.this.shareContent.getShareStrategy() == null)) {
                        CopyDialogHelper.this.shareContent.getShareStrategy().dispatchShare(TokenType.TOKEN_NORMAL, PanelEvent.DISMISS, ContentType.TEXT, CopyDialogHelper.this.shareContent);
                    }
                    // Reports the milliseconds since the shared ShareTimer.startTime; if it was
                    // set 1500 ms ago, 1500 is reported.
                    ShareTimer.reportDuration(2, System.currentTimeMillis() - ShareTimer.startTime);
                }
            }
        };
        if (this.dialog != null) {
            // The callback is attached here, before showDialog, so the panel can deliver results;
            // with a null panel no callback is ever registered.
            this.dialog.prepare(shareContent, this.callback);
        }
    }

    private void copyContent(Context context, String str) {
        if (!PatchProxy.proxy(new Object[]{context, str}, this, changeQuickRedirect, false, 41179).isSupported) {
            // A collected activity yields null here, and then neither the clipboard copy nor the
            // app launch happens.
            if (context == null) {
                return;
            }
            ClipboardUtils.copyText(context, "", str);
            EventReporter.getInstance().record("user_copy_content", str);
            ShareUriUtils.openApp(context, this.shareContent.getChannelType());
        }
    }

    public void dismissDialog() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41180).isSupported) {
            Activity activity = this.activityRef.get();
            // Dismisses only when the activity is alive and not finishing and the panel is on
            // screen; any exception from dismiss is swallowed, so repeated calls do nothing
            // further.
            if (activity != null && !activity.isFinishing() && this.dialog != null && this.dialog.isShowing()) {
                try {
                    this.dialog.dismiss();
                } catch (Throwable unused) {
                }
            }
        }
    }

    public void showDialog() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41182).isSupported) {
            Activity activity = this.activityRef.get();
            // The show log and the SHOW dispatch still run when the panel itself is null, as long
            // as the activity is alive.
            if (activity != null && !activity.isFinishing()) {
                if (this.dialog != null) {
                    this.dialog.show();
                }
                ShareLogger.reportPanelShow(this.shareContent, "go_share");
                if (this.shareContent.getShareStrategy() != null) {
                    this.shareContent.getShareStrategy().dispatchShare(TokenType.TOKEN_NORMAL, PanelEvent.SHOW, ContentType.TEXT, this.shareContent);
                }
            }
        }
    }
}
