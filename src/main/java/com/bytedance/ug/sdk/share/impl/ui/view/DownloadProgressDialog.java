/*
 * Shows a download-progress dialog whose cancel behaviour comes from the shared ShareConfigManager
 * settings, read once in the constructor. onCreate inflates the dialog layout, finds the progress
 * view and pushes the stored progress value into it before setting the content view. Every method
 * first asks PatchProxy.proxy and returns at once when the result reports isSupported.
 */
package com.bytedance.ug.sdk.share.impl.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bytedance.share.res.DialogTheme;
import com.bytedance.share.res.DownloadProgressLayout;
import com.bytedance.share.res.DownloadProgressViewId;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.panel.EventListener2;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;

public class DownloadProgressDialog extends SSDialog implements EventListener2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    private DownloadProgressView progressView;
    /**
     * Last progress value known to the dialog, starting at 0; updateProgress copies it into
     * progressView.
     */
    private int progress = 0;

    private void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41292).isSupported) {
            return;
        }
        // Pushes the value only while the dialog reports isShowing, so a call made while the
        // dialog is not showing leaves the view unchanged.
        if (isShowing()) {
            progressView.setProgress(progress);
        }
    }

    public DownloadProgressDialog(Activity activity) {
        super(activity, DialogTheme.DOWNLOAD_PROGRESS);
        // Both flags are read from the config singleton at construction, so later config changes
        // do not reach an existing dialog.
        this.setCancelable(ShareConfigManager.getInstance().isCancelable());
        this.setCanceledOnTouchOutside(ShareConfigManager.getInstance().isCanceledOnTouchOutside());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41293).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(getContext(), DownloadProgressLayout.DIALOG, null);
        // The progress view is looked up on the inflated root before setContentView, so
        // updateProgress can already reach it.
        progressView = rootView.findViewById(DownloadProgressViewId.PROGRESS_VIEW);
        updateProgress();
        this.setContentView(rootView);
    }
}
