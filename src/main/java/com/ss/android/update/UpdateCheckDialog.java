/*
 * Shows a check-result dialog: the whats-new lines become feature rows, and a title view acts as
 * the action button. The close button reports a close. The title runs a custom action, or
 * dismisses when no update is possible, or installs a ready APK or starts a download and then
 * reports a confirm. Both the close button and the install path set actionHandled, so the dismiss
 * listener clears the flag instead of reporting a close; every other dismiss is reported as a
 * close.
 */
package com.ss.android.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class UpdateCheckDialog extends Dialog implements CheckDialogHost {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True once a button has already reported its outcome; the dismiss listener consumes it and
     * resets it to false.
     */
    private boolean actionHandled;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private Context context;
    private TextView titleView;
    /**
     * Assigned in bindContent, so it stays null until onCreate has run.
     */
    private UpdateController updateManager;

    /**
     * Keeps the context for building feature rows and for handing to installApk.
     */
    UpdateCheckDialog(Context context) {
        super(context);
        this.actionHandled = false;
        this.context = context;
    }

    @Override
    public boolean isDialogShowing() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Returns the patched value when the patch proxy supplies one; otherwise returns
        // isShowing.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 57987);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isShowing();
    }

    @Override
    public void showForProgress(int i) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, redirect, false, 57988).isSupported) {
            return;
        }
        // The show is reported to the controller with false after the dialog is displayed;
        // onCreate must already have bound updateManager.
        show();
        this.updateManager.onCheckDialogShow(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{bundle}, this, redirect, false, 57986).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // The window feature is requested before setContentView, as Android requires, and the
        // views are looked up only after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UiResources.LayoutResources.update_check_dialog);
        Window window = getWindow();
        // If there is no window, the background, size and centering are skipped and the layout
        // still loads.
        if (window != null) {
            window.setBackgroundDrawableResource(UiResources.DrawableResources.update_dialog_background);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // The view bound to the update_check_action id is the clickable action control.
        this.titleView = findViewById(UiResources.IdResources.update_check_action);
        this.closeButton = findViewById(UiResources.IdResources.update_check_close);
        this.contentLayout = findViewById(UiResources.IdResources.update_check_content);
        bindContent();
    }

    /**
     * Binds the text and listeners from the UpdateController singleton; if that is null, the
     * dialog shows only the layout defaults and its buttons and dismiss get no listeners.
     */
    private void bindContent() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57989).isSupported) {
            this.updateManager = UpdateController.getInstance();
            final UpdateController updateController = this.updateManager;
            if (updateController != null) {
                // Read once here; the title click uses this captured value even if the
                // controller's state changes later.
                final boolean hasCustomAction = updateController.hasCustomAction();
                String whatsNew = updateController.getWhatsNew();
                if (!TextUtils.isEmpty(whatsNew)) {
                    // Text without newlines becomes a single row. Text with newlines is split and
                    // empty lines are skipped, so "a\n\nb" yields rows a and b. Empty whats-new
                    // text adds no rows.
                    if (whatsNew.contains("\n")) {
                        for (String line : whatsNew.split("\n")) {
                            if (!TextUtils.isEmpty(line)) {
                                FeatureItemView featureItemView = new FeatureItemView(this.context);
                                featureItemView.setFeature(line);
                                this.contentLayout.addView(featureItemView);
                            }
                        }
                    } else {
                        FeatureItemView featureItemView2 = new FeatureItemView(this.context);
                        featureItemView2.setFeature(whatsNew);
                        this.contentLayout.addView(featureItemView2);
                    }
                }
                // The title takes the custom text only when a custom action exists, with newlines
                // stripped, so "Open\nNow" becomes "OpenNow".
                if (!TextUtils.isEmpty(this.updateManager.getCustomActionText()) && hasCustomAction) {
                    if (this.updateManager.getCustomActionText().contains("\n")) {
                        this.titleView.setText(this.updateManager.getCustomActionText().replace("\n", ""));
                    } else {
                        this.titleView.setText(this.updateManager.getCustomActionText());
                    }
                }
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View view) {
                        ChangeQuickRedirect redirect = changeQuickRedirect;
                        if (!PatchProxy.proxy(new Object[]{view}, this, redirect, false, 57983).isSupported) {
                            UpdateCheckDialog.this.updateManager.onCheckDialogClose(false);
                            // Set before dismiss so the dismiss listener resets it instead of
                            // reporting the close a second time.
                            UpdateCheckDialog.this.actionHandled = true;
                            UpdateCheckDialog.this.dismiss();
                        }
                    }
                });
                this.titleView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View view) {
                        ChangeQuickRedirect redirect = changeQuickRedirect;
                        if (!PatchProxy.proxy(new Object[]{view}, this, redirect, false, 57984).isSupported) {
                            // In the custom-action and cannot-update branches actionHandled stays
                            // false, so the dismiss that follows is reported as a close.
                            if (hasCustomAction) {
                                UpdateCheckDialog.this.updateManager.performCustomAction(UpdateCheckDialog.this.getContext());
                                UpdateCheckDialog.this.dismiss();
                            } else if (!UpdateCheckDialog.this.updateManager.canUpdate()) {
                                UpdateCheckDialog.this.dismiss();
                            } else {
                                // Marks the action as handled, installs a ready APK or else starts
                                // a download, then reports a confirm before dismissing.
                                UpdateCheckDialog.this.actionHandled = true;
                                UpdateCheckDialog.this.updateManager.prepareInstall();
                                File apkFile = UpdateCheckDialog.this.updateManager.getReadyApk();
                                if (apkFile != null) {
                                    UpdateCheckDialog.this.updateManager.onInstallStart();
                                    UpdateCheckDialog.this.updateManager.installApk(UpdateCheckDialog.this.context, apkFile);
                                } else {
                                    UpdateCheckDialog.this.updateManager.startDownload();
                                }
                                UpdateCheckDialog.this.updateManager.onCheckDialogConfirm(false);
                                UpdateCheckDialog.this.dismiss();
                            }
                        }
                    }
                });
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ChangeQuickRedirect redirect = changeQuickRedirect;
                        if (!PatchProxy.proxy(new Object[]{dialogInterface}, this, redirect, false, 57985).isSupported) {
                            // A dismiss not caused by a button counts as a close.
                            if (UpdateCheckDialog.this.actionHandled) {
                                UpdateCheckDialog.this.actionHandled = false;
                            } else {
                                UpdateCheckDialog.this.updateManager.onCheckDialogClose(false);
                            }
                        }
                    }
                });
            }
        }
    }
}
