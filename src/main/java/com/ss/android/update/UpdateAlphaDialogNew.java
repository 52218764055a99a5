/*
 * Builds and runs an update dialog. setupContent fills the subtitle, the feature rows, the action
 * button and the size line, then wires the close button, the action button and the dismiss
 * callback to the UpdateController. onCreate calls setupContent and only then sets updateConfig,
 * so the listeners read updateConfig when clicked rather than during setup. Each overridden method
 * and listener first asks the patch proxy and returns early when the proxy reports the call as
 * handled. The clicked flag is shared by both buttons and the dismiss callback, so a close is
 * reported only once.
 */
package com.ss.android.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

/**
 * Serves as the host through isDialogShowing2 and showDialog2; forceUpdate, updateManager and the
 * views it fills come from UpdateDialogNewBase.
 */
public class UpdateAlphaDialogNew extends UpdateDialogNewBase implements IAlterUpdateDialogHost {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by either button before the dialog exits, so the dismiss callback skips its own close
     * report; each run of setupContent resets it to false.
     */
    private boolean clicked;
    /**
     * Null until onCreate has finished, so every use of it in the listeners is guarded by a null
     * check.
     */
    private IUpdateConfig updateConfig;

    /**
     * Stores forceUpdate before any content is set up, because setupContent and the listeners pass
     * it to every controller callback.
     */
    UpdateAlphaDialogNew(Context context, boolean forceUpdate) {
        super(context);
        this.clicked = false;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public boolean isDialogShowing2() {
        // When the patch proxy supports the call, its boxed Boolean is returned; otherwise the
        // dialog's own isShowing decides.
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 57953);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isShowing();
    }

    @Override
    public void showDialog2() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 57955).isSupported) {
            return;
        }
        // The controller is told of the show only after show() has been called, and it gets the
        // same forceUpdate flag.
        show();
        this.updateManager.onAlphaDialogShow(this.forceUpdate);
    }

    @Override
    public void dismiss() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 57956).isSupported) {
            return;
        }
        // The base dismissal runs first, then PermissionHelper2 is notified; this happens on each
        // call, whatever caused the dismiss.
        super.dismiss();
        PermissionHelper2.getInstance().onAlphaDialogDismiss();
    }

    /**
     * Runs the base setup, then replaces updateManager with the UpdateController singleton; when
     * that is null the views keep their defaults and no listener or dismiss callback is attached.
     */
    @Override
    void setupContent() {
        String[] lines;
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 57954).isSupported) {
            return;
        }
        super.setupContent();
        this.updateManager = UpdateController.getInstance();
        if (this.updateManager != null) {
            // Reset so that a fresh setup starts with no recorded click.
            this.clicked = false;
            int titleRes = UiResources.ResString.update_alpha_title;
            int openButtonRes = UiResources.ResString.update_alpha_open;
            // Holds the install string until launch mode switches it to the open string below.
            int buttonRes = UiResources.ResString.update_alpha_install;
            String defaultDescription = this.hostContext.getResources().getString(UiResources.ResString.update_alpha_description);
            // Server text first, then the local config text, then the built-in resource.
            String configTitle = PermissionHelper2.getInstance().getAlphaTitle();
            String alphaTitle = this.updateManager.getAlphaTitle();
            if (!TextUtils.isEmpty(alphaTitle)) {
                this.subtitleView.setText(alphaTitle);
            } else if (TextUtils.isEmpty(configTitle)) {
                this.subtitleView.setText(titleRes);
            } else {
                this.subtitleView.setText(configTitle);
            }
            String configDescription = PermissionHelper2.getInstance().getAlphaDescription();
            String whatsNew = this.updateManager.getWhatsNew();
            if (PermissionHelper2.getInstance().isLaunchMode()) {
                buttonRes = openButtonRes;
            }
            // The description follows the same order as the title. Each source is split on
            // newlines and empty pieces are dropped, so "a\n\nb" gives two feature rows, a and b.
            if (!TextUtils.isEmpty(whatsNew)) {
                lines = whatsNew.split("\n");
            } else if (TextUtils.isEmpty(configDescription)) {
                lines = defaultDescription.split("\n");
            } else {
                lines = configDescription.split("\n");
            }
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    FeatureItemView featureItemView = new FeatureItemView(this.hostContext);
                    featureItemView.setFeature(line);
                    this.featureContainer.addView(featureItemView);
                }
            }
            // The config fallback also follows launch mode: the open text in launch mode, the
            // install text otherwise. Server button text still takes precedence over both.
            String configButtonText = PermissionHelper2.getInstance().isLaunchMode() ? PermissionHelper2.getInstance().getOpenButtonText() : PermissionHelper2.getInstance().getInstallButtonText();
            String alphaButtonText = this.updateManager.getAlphaButtonText();
            if (!TextUtils.isEmpty(alphaButtonText)) {
                this.actionButton.setText(alphaButtonText);
            } else if (TextUtils.isEmpty(configButtonText)) {
                this.actionButton.setText(buttonRes);
            } else {
                this.actionButton.setText(configButtonText);
            }
            // Size text is optional; if it is present the size view is passed VISIBLE, and if it
            // is absent it gets INVISIBLE rather than GONE.
            String sizeText = this.updateManager.getAlphaSizeText();
            if (!TextUtils.isEmpty(sizeText)) {
                this.sizeView.setText(sizeText);
                com.bytedance.common.utility.o.a(this.sizeView, View.VISIBLE);
            } else {
                com.bytedance.common.utility.o.a(this.sizeView, View.INVISIBLE);
            }
            // The button listeners capture this controller reference, while the dismiss callback
            // reads the updateManager field at the moment it fires.
            final UpdateController updateController = this.updateManager;
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    if (PatchProxy.proxy(new Object[]{view}, this, redirect, false, 57949).isSupported) {
                        return;
                    }
                    // Set first so that the dismiss callback does not report a second close.
                    UpdateAlphaDialogNew.this.clicked = true;
                    updateController.onAlphaDialogClose(UpdateAlphaDialogNew.this.forceUpdate);
                    // The close callback runs only in download-in-dialog mode, and only once
                    // onCreate has set updateConfig.
                    if (PermissionHelper2.getInstance().isDownloadInDialog()) {
                        if (UpdateAlphaDialogNew.this.updateConfig != null) {
                            UpdateAlphaDialogNew.this.updateConfig.getUpdateConfig().getAlphaCloseCallback().onClose(UpdateAlphaDialogNew.this.getContext());
                        }
                    }
                    UpdateAlphaDialogNew.this.startExitAnimation();
                }
            });
            this.actionButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    String packageName;
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    if (PatchProxy.proxy(new Object[]{view}, this, redirect, false, 57950).isSupported) {
                        return;
                    }
                    // Setting clicked here keeps the later dismiss from being reported as a close
                    // after the confirm.
                    UpdateAlphaDialogNew.this.clicked = true;
                    updateController.onAlphaDialogConfirm(UpdateAlphaDialogNew.this.forceUpdate);
                    try {
                        // Launch mode opens another app instead of installing. The configured
                        // package's launch intent is started only when the config, the package
                        // name and the intent all exist, and the dialog exits in every case.
                        if (PermissionHelper2.getInstance().isLaunchMode()) {
                            Context context = UpdateAlphaDialogNew.this.getContext();
                            PackageManager packageManager = context.getPackageManager();
                            if (!(UpdateAlphaDialogNew.this.updateConfig == null || UpdateAlphaDialogNew.this.updateConfig.getUpdateConfig() == null || TextUtils.isEmpty(packageName = UpdateAlphaDialogNew.this.updateConfig.getUpdateConfig().getLaunchPackageName()))) {
                                Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
                                if (launchIntentForPackage != null) {
                                    context.startActivity(launchIntentForPackage);
                                }
                            }
                            UpdateAlphaDialogNew.this.startExitAnimation();
                            return;
                        }
                        // An APK that is already downloaded is installed at once, with
                        // onInstallStart reported before ApkInstaller runs.
                        updateController.prepareInstall();
                        File apkFile = updateController.getDownloadedApk(true);
                        if (apkFile != null) {
                            updateController.onInstallStart();
                            ApkInstaller.install(UpdateAlphaDialogNew.this.getContext(), apkFile);
                            UpdateAlphaDialogNew.this.startExitAnimation();
                            return;
                        }
                        // With no APK yet, the download is flagged as requested. In
                        // download-in-dialog mode the dialog stays open, starts a
                        // ProgressPollThread and shows progress as 0 of 100; otherwise it exits.
                        updateController.markDownloadRequested(true);
                        if (PermissionHelper2.getInstance().isDownloadInDialog()) {
                            UpdateAlphaDialogNew.this.new ProgressPollThread().start();
                            UpdateAlphaDialogNew.this.updateProgress(0, 100);
                            return;
                        }
                        UpdateAlphaDialogNew.this.startExitAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UpdateAlphaDialogNew.this.startExitAnimation();
                    }
                }
            });
            setDismissCallback(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    // Reports a close only when neither button set clicked, that is, when the
                    // dialog was dismissed without a button press.
                    if (!PatchProxy.proxy(new Object[]{dialogInterface}, this, redirect, false, 57951).isSupported && !UpdateAlphaDialogNew.this.clicked) {
                        UpdateAlphaDialogNew.this.updateManager.onAlphaDialogClose(UpdateAlphaDialogNew.this.forceUpdate);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{bundle}, this, redirect, false, 57952).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // updateConfig is assigned only after setupContent, so it is null during setup; the
        // listeners read it when clicked and check it for null.
        setupContent();
        this.updateConfig = com.bytedance.news.common.service.manager.d_2.a(IUpdateConfig.class);
    }
}
