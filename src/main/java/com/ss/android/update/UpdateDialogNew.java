/*
 * Builds the update prompt's content from the shared UpdateController and wires its buttons to the
 * close, install, download and external-update paths. The constructor opens the preference store.
 * onCreate runs the base layout setup and then setupContent, which reads texts and the force,
 * downloaded and external flags from the controller, fills the views, and installs listeners that
 * capture those flags as finals. showDialog shows the window and records the show time. The
 * actionTaken flag is shared by the button listeners and the dismiss callback, so a close that a
 * button already reported is not reported again on dismiss.
 */
package com.ss.android.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class UpdateDialogNew extends UpdateDialogNewBase implements UpdateDialogHost {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method body is skipped, or its boolean result is returned instead.
     */
    public static ChangeQuickRedirect dialogPatchRedirect;
    private SharedPreferences preferences;
    /**
     * Cleared at the start of setupContent and set by the close and action listeners; the dismiss
     * callback reads it to decide whether onDialogClosed still has to be sent.
     */
    private boolean actionTaken = false;
    /**
     * Flips the check box's selected state on each click; applyPermission later turns that
     * selected state into a controller callback.
     */
    private final View.OnClickListener selectToggleListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View view) {
            if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 58020).isSupported) {
                view.setSelected(!view.isSelected());
            }
        }
    };

    @Override
    public boolean isDialogShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, dialogPatchRedirect, false, 58027);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reached only when the proxy did not handle the call.
        return isShowing();
    }

    @Override
    public void showDialog() {
        if (!PatchProxy.proxy(new Object[0], this, dialogPatchRedirect, false, 58026).isSupported) {
            show();
            // The preference store can be null if the proxy skipped loadPreferences in the
            // constructor, so the timestamp write is guarded.
            SharedPreferences sharedPreferences = this.preferences;
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("last_show_timestamp", System.currentTimeMillis());
                edit.apply();
            }
            // Reports the dialog's own forceUpdate flag from the constructor, not the controller's
            // isForceUpdate.
            this.updateManager.onDialogShown(this.forceUpdate);
        }
    }

    @Override
    void setupContent() {
        String displayText;
        if (!PatchProxy.proxy(new Object[0], this, dialogPatchRedirect, false, 58025).isSupported) {
            // The base call must run first: it sets up the loading animation and the base dismiss
            // listener that later forwards to the callback set at the end of this method.
            super.setupContent();
            this.updateManager = UpdateController.getInstance();
            UpdateController updateController = this.updateManager;
            // When getInstance returns null, the whole setup below is skipped and no button gets a
            // click listener.
            if (updateController != null) {
                this.actionTaken = false;
                // Force needs both sources to agree: if the controller reports force but the
                // dialog was built with false, force is false and the dialog behaves as an
                // optional update.
                boolean force = this.updateManager.isForceUpdate() && this.forceUpdate;
                boolean downloaded = this.updateManager.getDownloadedFile() != null;
                boolean externalUpdate = this.updateManager.isExternalUpdate();
                String whatsNew = updateController.getDownloadedWhatsNew();
                String defaultWhatsNew = updateController.getWhatsNew();
                String buttonText = updateController.getButtonText();
                // Without a downloaded file, the downloaded release notes are discarded in favour
                // of the general what's-new text.
                if (!downloaded) {
                    whatsNew = defaultWhatsNew;
                }
                if (!TextUtils.isEmpty(whatsNew)) {
                    // Multi-line notes become one FeatureItemView per non-empty line, so "A\n\nB"
                    // yields two items and the blank line is skipped; text without a newline
                    // becomes a single item.
                    if (whatsNew.contains("\n")) {
                        for (String line : whatsNew.split("\n")) {
                            if (!TextUtils.isEmpty(line)) {
                                FeatureItemView featureItemView = new FeatureItemView(this.hostContext);
                                featureItemView.setFeatureText(line);
                                this.featureContainer.addView(featureItemView);
                            }
                        }
                    } else {
                        FeatureItemView featureItemView2 = new FeatureItemView(this.hostContext);
                        featureItemView2.setFeatureText(whatsNew);
                        this.featureContainer.addView(featureItemView2);
                    }
                }
                String externalButtonText = this.updateManager.getExternalButtonText();
                // External button text is used only for an external update, with newlines removed,
                // so "Go\nnow" shows as "Gonow"; otherwise a forced update gets install_now when
                // downloaded and update_now when not.
                if (!TextUtils.isEmpty(externalButtonText) && externalUpdate) {
                    if (externalButtonText.contains("\n")) {
                        displayText = externalButtonText.replace("\n", "");
                    } else {
                        displayText = externalButtonText;
                    }
                    this.actionButton.setText(displayText);
                } else if (force) {
                    this.actionButton.setText(downloaded ? R.ResString.install_now : R.ResString.update_now);
                }
                // A non-empty controller button text is applied last and overrides either label
                // chosen above, including the external one.
                if (!TextUtils.isEmpty(buttonText)) {
                    this.actionButton.setText(buttonText);
                }
                String sizeText = this.updateManager.getSizeText();
                if (!TextUtils.isEmpty(sizeText)) {
                    this.sizeView.setText(sizeText);
                    com.bytedance.common.utility.o.a(this.sizeView, View.VISIBLE);
                } else {
                    com.bytedance.common.utility.o.a(this.sizeView, View.INVISIBLE);
                }
                String subtitle = this.updateManager.getSubtitleText();
                // Subtitle precedence: the controller's subtitle text, else a force subtitle
                // chosen by the controller's isForceUpdate (not the combined force flag), else the
                // normal subtitle.
                if (!TextUtils.isEmpty(subtitle)) {
                    this.subtitleView.setText(subtitle);
                } else if (this.updateManager.isForceUpdate()) {
                    this.subtitleView.setText(R.ResString.force_update_subtitle);
                } else {
                    this.subtitleView.setText(R.ResString.update_subtitle);
                }
                // The check box is set up only for an optional update whose file is not downloaded
                // yet; the close and action listeners call applyPermission under the same
                // condition, so its state is read only when it was configured here.
                if (!force && !downloaded) {
                    // The state must be loaded before isCheckBoxChecked is read on the next line.
                    updateController.loadCheckBoxState();
                    if (updateController.isCheckBoxChecked()) {
                        this.checkBoxView.setSelected(true);
                    } else {
                        this.checkBoxView.setSelected(false);
                    }
                    if (updateController.isCheckBoxEnabled()) {
                        this.checkBoxLabel.setText(updateController.getCheckBoxText());
                        com.bytedance.common.utility.o.a(this.checkBoxView, View.VISIBLE);
                    } else {
                        com.bytedance.common.utility.o.a(this.checkBoxView, View.GONE);
                    }
                    this.checkBoxView.setOnClickListener(this.selectToggleListener);
                }
                if (this.permissionToggle != null) {
                    // The permission toggle appears only when the check box is not VISIBLE and
                    // the helper enables it. Otherwise it is hidden (GONE) and deselected, so
                    // its value is never read.
                    if (this.checkBoxView.getVisibility() != View.VISIBLE && PermissionHelper2.getInstance().isToggleEnabled()) {
                        this.permissionToggle.setOnClickListener(new View.OnClickListener() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void onClick(View view) {
                                if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 58016).isSupported) {
                                    view.setSelected(!view.isSelected());
                                }
                            }
                        });
                        this.permissionToggle.setVisibility(View.VISIBLE);
                        // The toggle starts selected unless the helper asks for a default of
                        // unchecked.
                        if (PermissionHelper2.getInstance().isDefaultUnchecked()) {
                            this.permissionToggle.setSelected(false);
                        } else {
                            this.permissionToggle.setSelected(true);
                        }
                        // The label keeps its layout text when the helper returns no text or the
                        // label view is missing.
                        String permissionText = PermissionHelper2.getInstance().getToggleText();
                        if (this.permissionLabel != null && !TextUtils.isEmpty(permissionText)) {
                            this.permissionLabel.setText(permissionText);
                        }
                    } else {
                        this.permissionToggle.setVisibility(View.GONE);
                        this.permissionToggle.setSelected(false);
                    }
                }
                // The flags are captured as finals at setup time, so a download that finishes
                // later does not change how these listeners behave.
                final boolean isDownloaded = downloaded;
                final boolean isForce = force;
                final UpdateController controller = updateController;
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View view) {
                        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 58017).isSupported) {
                            // A forced close is handed to the force-update listener from the
                            // looked-up config; an optional close is reported to the reporter
                            // instead.
                            if (isForce) {
                                IUpdateConfig updateConfig = com.bytedance.news.common.service.manager.d_2.a(IUpdateConfig.class);
                                if (updateConfig != null) {
                                    updateConfig.getUpdateConfig().getForceUpdateListener().onCloseClicked(UpdateDialogNew.this.getContext());
                                }
                            } else {
                                UpdateReporter.getInstance().reportClose();
                            }
                            if (!isForce && !isDownloaded) {
                                UpdateDialogNew.this.applyPermission(controller);
                            }
                            // Event 8 is logged with the helper's permission status only when the
                            // permission toggle is visible.
                            if (!(UpdateDialogNew.this.permissionToggle == null || UpdateDialogNew.this.permissionToggle.getVisibility() != View.VISIBLE)) {
                                EventLogger.log(8, null, EventLogger.EventParamsBuilder.create().put("permission_status", String.valueOf(PermissionHelper2.getInstance().getPermissionStatus())).build());
                            }
                            // Set before the exit animation dismisses the dialog, so the dismiss
                            // callback sees it and does not send onDialogClosed a second time.
                            UpdateDialogNew.this.actionTaken = true;
                            controller.onDialogClosed(UpdateDialogNew.this.forceUpdate);
                            UpdateDialogNew.this.startExitAnimation();
                        }
                    }
                });
                final boolean isExternalUpdate = externalUpdate;
                this.actionButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View view) {
                        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 58018).isSupported) {
                            // The external path skips the permission, download and install steps
                            // and does not set actionTaken, so the dismiss that follows the exit
                            // animation sends onDialogClosed through the dismiss callback.
                            if (isExternalUpdate) {
                                UpdateDialogNew.this.updateManager.startExternalUpdate(UpdateDialogNew.this.getContext());
                                UpdateDialogNew.this.startExitAnimation();
                                return;
                            }
                            if (!(UpdateDialogNew.this.permissionToggle == null || UpdateDialogNew.this.permissionToggle.getVisibility() != View.VISIBLE)) {
                                // The visible toggle's choice is stored in the helper and logged
                                // as event 7 with status 1 when selected and 2 otherwise.
                                PermissionHelper2.getInstance().setPermissionAllowed(UpdateDialogNew.this.permissionToggle.isSelected());
                                EventLogger.log(7, null, EventLogger.EventParamsBuilder.create().put("permission_status", String.valueOf(UpdateDialogNew.this.permissionToggle.isSelected() ? 1 : 2)).build());
                            }
                            // If the controller refuses the update, the dialog closes with
                            // actionTaken still false, so the dismiss callback reports the close.
                            if (!UpdateDialogNew.this.updateManager.canUpdate()) {
                                UpdateDialogNew.this.startExitAnimation();
                                return;
                            }
                            UpdateDialogNew.this.permissionChanged = true;
                            UpdateDialogNew.this.updateManager.prepareUpdate();
                            File file = UpdateDialogNew.this.updateManager.getDownloadedFile();
                            // An existing file goes straight to install; otherwise a download
                            // starts, and for a forced update a poll thread is started and the bar
                            // is shown at 0 of 100 until the first poll arrives.
                            if (file != null) {
                                UpdateDialogNew.this.updateManager.prepareInstall();
                                UpdateDialogNew.this.updateManager.installApk(UpdateDialogNew.this.hostContext, file);
                            } else {
                                UpdateDialogNew.this.updateManager.startDownload();
                                if (isForce) {
                                    new ProgressPollThread().start();
                                    UpdateDialogNew.this.updateProgress(0, 100);
                                }
                            }
                            UpdateDialogNew.this.actionTaken = true;
                            controller.onUpdateClicked(UpdateDialogNew.this.forceUpdate);
                            if (!isForce && !isDownloaded) {
                                UpdateDialogNew.this.applyPermission(controller);
                            }
                            // Only optional updates show the background-download message, report
                            // the click and close; a forced dialog stays open so the progress bar
                            // and install button remain reachable.
                            if (!isForce) {
                                com.bytedance.common.utility.o.a(UpdateDialogNew.this.hostContext, R.ResString.downloading_in_background);
                                UpdateReporter.getInstance().reportUpdate();
                                UpdateDialogNew.this.startExitAnimation();
                            }
                        }
                    }
                });
                setDismissCallback(new DialogInterface.OnDismissListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Reports a close only when no button handler already did, for example
                        // when the dialog is dismissed by any other path.
                        if (!PatchProxy.proxy(new Object[]{dialogInterface}, this, patchRedirect, false, 58019).isSupported && !UpdateDialogNew.this.actionTaken) {
                            UpdateDialogNew.this.updateManager.onDialogClosed(UpdateDialogNew.this.forceUpdate);
                        }
                    }
                });
            }
        }
    }

    private void loadPreferences(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, dialogPatchRedirect, false, 58024).isSupported) {
            // Called from the constructor, so the store is ready before showDialog writes the
            // timestamp.
            this.preferences = context.getSharedPreferences("upgrade_dialog.prefs", Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, dialogPatchRedirect, false, 58021).isSupported) {
            super.onCreate(bundle);
            // setupContent depends on the views that super.onCreate finds, so it must run after
            // it.
            setupContent();
        }
    }

    private void applyPermission(UpdateController updateController) {
        // A null controller leaves the controller's check box state untouched.
        if (PatchProxy.proxy(new Object[]{updateController}, this, dialogPatchRedirect, false, 58023).isSupported || updateController == null) {
            return;
        }
        // The check box's selected state, toggled by selectToggleListener, picks which controller
        // callback runs.
        if (this.checkBoxView.isSelected()) {
            updateController.onCheckBoxChecked();
        } else {
            updateController.onCheckBoxUnchecked();
        }
    }

    UpdateDialogNew(Context context, boolean z) {
        // The base stores z as its forceUpdate flag.
        super(context, z);
        loadPreferences(context);
    }
}
