/*
 * Runs the host app's update cycle around one shared info object. checkUpdate fetches the server's
 * answer on a worker thread and stores it in info, which every getter then reads. startDownload
 * streams the APK into the cache on a second thread and updates current and total, which
 * readProgress and the progress dialog read. The click, dialog and report methods turn the user's
 * choices into a download, an install or a logged event. context is set only by getParams, which
 * checkUpdate, startDownload and showUpdateDialogScene call, so prefs, prepareUpdate and the
 * install in clickUpdateButton rely on one of those having run. Results reach listeners and
 * dialogs through a handler on the main looper.
 */
package com.ss.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.news.common.service.manager.ServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The update service: asks the update server (the URL in system property "update.check_url") for
 * the newest build with the host's version code, channel and device id, downloads the APK into the
 * cache, shows the update dialogs and reports the user's choices. The server answers
 * {"data": {...}} with version_code, download_url, title, whats_new, force_update and, optionally,
 * size_text, button_text, subtitle, checkbox_text, external_url, external_button_text, alpha,
 * alpha_title, alpha_button_text and alpha_size_text; an update is there when its version_code is
 * above the host's.
 */
public class UpdateController implements UpdateService {
    public static final String CHECK_URL_PROPERTY = "update.check_url";
    /**
     * The single shared instance, so a later check replaces what every dialog shown after it
     * displays.
     */
    private static final UpdateController INSTANCE = new UpdateController();

    /**
     * The check and the download run on their own threads; this posts listener callbacks and
     * dialogs back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UpdateParams params;
    private volatile Context context;
    /**
     * Holds the "data" object of the last successful check. It starts empty, so the getters return
     * "", false or 0 before any check, and a failed check leaves the previous value in place.
     */
    private volatile JSONObject info = new JSONObject();
    /**
     * Written by the download thread and read from other threads. They are volatile so progress
     * and the cancel flag are seen without locking.
     */
    private volatile boolean downloading;
    private volatile boolean cancelled;
    /**
     * total is the response's Content-Length: -1 when the server gives none, and 0 before the
     * connection opens.
     */
    private volatile int current;
    private volatile int total;
    /**
     * Set only after an uncancelled download is renamed into place.
     */
    private volatile File downloadedFile;
    /**
     * The whats_new text captured when that download started, so it still describes the file after
     * a newer check replaces info.
     */
    private volatile String downloadedWhatsNew;
    /**
     * A cached copy of the stored checkbox choice; it reflects the stored value only after
     * loadCheckBoxState has run.
     */
    private boolean checkBoxChecked;

    public static UpdateController getInstance() {
        return INSTANCE;
    }

    Context getContext() {
        return context;
    }

    /** The host's settings, made anew so that they name its current activity. */
    UpdateParams getParams() {
        // Asks the service manager for the host's config on every call. When none is registered,
        // the last params (possibly null) are returned and context is left as it was.
        IUpdateConfig config = ServiceManager.getService(IUpdateConfig.class);
        if (config != null) {
            params = config.getUpdateConfig();
            context = params.getContext().getContext();
        }
        return params;
    }

    @Override
    public void checkUpdate(int scene, int checkType, final OnUpdateStatusListener listener, boolean userAction) {
        // Params are read on the calling thread and captured by the worker.
        final UpdateParams p = getParams();
        new Thread(() -> {
            int status;
            try {
                // Example: version 120 on channel "beta" gives
                // ...?version_code=120&channel=beta&device_id=.... Channel and id go through
                // String.valueOf, so a null value is sent as "null". When the property is unset
                // the URL is malformed and the check ends with status -1.
                String url = System.getProperty(CHECK_URL_PROPERTY) + "?version_code=" + p.getVersionCode()
                        + "&channel=" + URLEncoder.encode(String.valueOf(p.getUpdateChannel()), "UTF-8")
                        + "&device_id=" + URLEncoder.encode(String.valueOf(p.getAppLogId()), "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The "\\A" delimiter makes next() return the whole body as one token. A body
                    // with no "data" object throws before the assignment and leaves info
                    // unchanged.
                    info = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("data");
                }
                // Status 1 means a newer build, 0 up to date, and -1 any failure (network, HTTP or
                // JSON). Example: host 120 and server 121 give 1; a missing version_code reads as
                // 0 and gives 0.
                status = info.optInt("version_code") > p.getVersionCode() ? 1 : 0;
            } catch (Exception e) {
                status = -1;
            }
            final int result = status;
            EventLogger.log(0, "check", EventLogger.EventParamsBuilder.create().put("status", result).build());
            // Both listener calls run on the main thread. isForceUpdate reads info there, which
            // after a failed check still holds the previous answer.
            mainHandler.post(() -> {
                listener.onCheckResult(result == 1, isForceUpdate());
                listener.onUpdateStatusChanged(result);
            });
        }, "UpdateCheck").start();
    }

    @Override
    public String getDownloadingUrl() {
        return info.optString("download_url");
    }

    @Override
    public boolean isForceUpdate() {
        return info.optBoolean("force_update");
    }

    @Override
    public String getUpdateTitle() {
        return info.optString("title");
    }

    @Override
    public String getWhatsNew() {
        return info.optString("whats_new");
    }

    public String getDownloadedWhatsNew() {
        return downloadedWhatsNew;
    }

    public String getSizeText() {
        return info.optString("size_text");
    }

    public String getButtonText() {
        return info.optString("button_text");
    }

    public String getSubtitleText() {
        return info.optString("subtitle");
    }

    public String getAlphaTitle() {
        return info.optString("alpha_title");
    }

    public String getAlphaButtonText() {
        return info.optString("alpha_button_text");
    }

    public String getAlphaSizeText() {
        return info.optString("alpha_size_text");
    }

    /** An external update (or custom action) opens external_url instead of installing. */
    public boolean isExternalUpdate() {
        return !TextUtils.isEmpty(info.optString("external_url"));
    }

    public String getExternalButtonText() {
        return info.optString("external_button_text");
    }

    public void startExternalUpdate(Context from) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("external_url")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * Custom actions are the external-update path under other names.
     */
    public boolean hasCustomAction() {
        return isExternalUpdate();
    }

    public String getCustomActionText() {
        return getExternalButtonText();
    }

    public void performCustomAction(Context from) {
        startExternalUpdate(from);
    }

    public boolean canUpdate() {
        // Needs both a newer version_code and a download URL; with no params yet, any positive
        // version_code counts as newer. Example: host 120, server 121 with a URL gives true; the
        // same with an empty URL gives false.
        return info.optInt("version_code") > (params == null ? 0 : params.getVersionCode())
                && !TextUtils.isEmpty(getDownloadingUrl());
    }

    public boolean isCheckBoxEnabled() {
        // The checkbox shows only when the server sends text for it.
        return !TextUtils.isEmpty(getCheckBoxText());
    }

    public String getCheckBoxText() {
        return info.optString("checkbox_text");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("upgrade_dialog.prefs", Context.MODE_PRIVATE);
    }

    public void loadCheckBoxState() {
        checkBoxChecked = prefs().getBoolean("checkbox_checked", false);
    }

    public boolean isCheckBoxChecked() {
        return checkBoxChecked;
    }

    public void onCheckBoxChecked() {
        checkBoxChecked = true;
        // apply writes in the background, but the field already holds the new value, so readers
        // see it at once.
        prefs().edit().putBoolean("checkbox_checked", true).apply();
    }

    public void onCheckBoxUnchecked() {
        checkBoxChecked = false;
        prefs().edit().putBoolean("checkbox_checked", false).apply();
    }

    /** Downloads the APK into the cache in the background; a second call while one runs does nothing. */
    @Override
    public synchronized void startDownload() {
        // Because the method is synchronized, a call made while downloading is true returns here.
        // getParams also refreshes context, which the cache directory below needs.
        if (downloading || getParams() == null || TextUtils.isEmpty(getDownloadingUrl())) {
            return;
        }
        // Set before the thread starts so a call arriving before it runs is still refused.
        // Progress is reset so readProgress does not show the previous run.
        downloading = true;
        cancelled = false;
        current = 0;
        total = 0;
        // The URL and text are captured now, so a check that finishes mid-download changes neither
        // the file fetched nor downloadedWhatsNew.
        final String url = getDownloadingUrl();
        final String whatsNew = getWhatsNew();
        final File dir = new File(context.getCacheDir(), "update");
        new Thread(() -> {
            // Bytes go to a .part file, and update.apk is renamed into place only after the stream
            // ends uncancelled.
            File part = new File(dir, "update.apk.part");
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // Ends at end of stream or when cancelDownload sets the flag; the flag is
                    // checked once per 8 KB buffer.
                    for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                    }
                }
                File apk = new File(dir, "update.apk");
                // A cancelled run or a failed rename leaves downloadedFile as it was and logs no
                // event.
                if (!cancelled && part.renameTo(apk)) {
                    downloadedWhatsNew = whatsNew;
                    downloadedFile = apk;
                    EventLogger.log(4, "download_finish", null);
                }
            } catch (Exception e) {
                EventLogger.log(5, "download_fail", EventLogger.EventParamsBuilder.create().put("error", e.toString()).build());
            } finally {
                // Runs after an exception too, so a later startDownload can proceed. After a
                // successful rename the .part file is already gone.
                part.delete();
                downloading = false;
            }
        }, "UpdateDownload").start();
    }

    /**
     * false does nothing; true is the same as startDownload.
     */
    public void markDownloadRequested(boolean requested) {
        if (requested) {
            startDownload();
        }
    }

    @Override
    public void cancelDownload() {
        // Only sets the flag. The download thread sees it at its next buffer and then deletes the
        // partial file; the next startDownload clears it.
        cancelled = true;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void readProgress(DownloadProgress progress) {
        // The two volatile fields are copied separately, so current and total may come from
        // slightly different moments.
        progress.current = current;
        progress.total = total;
    }

    public File getDownloadedFile() {
        File file = downloadedFile;
        // null when nothing has finished or the cached file has been removed since.
        return file != null && file.exists() ? file : null;
    }

    public File getReadyApk() {
        return getDownloadedFile();
    }

    /**
     * The checked flag does not change the result.
     */
    public File getDownloadedApk(boolean checked) {
        return getDownloadedFile();
    }

    /** A download that is not running is started afresh, an unfinished file dropped first. */
    public void prepareUpdate() {
        // Only deletes the .part file, and only when no download is using it; it starts nothing
        // itself.
        if (!downloading) {
            new File(new File(context.getCacheDir(), "update"), "update.apk.part").delete();
        }
    }

    public void prepareInstall() {
        // Clears a cancel left over from an earlier run; nothing is restarted.
        cancelled = false;
    }

    public void installApk(Context from, File apk) {
        // The install event is logged before the installer is called, so it is recorded even if
        // the install throws.
        onInstallStart();
        ApkInstaller.install(from, apk);
    }

    public void onInstallStart() {
        EventLogger.log(6, "install_start", null);
    }

    /** The Dart side's dialog: update pressed downloads, or installs what is downloaded. */
    @Override
    public void clickUpdateButton(boolean userAction) {
        // The click is reported first. A finished file is installed; otherwise a download starts,
        // which is ignored if one is already running.
        onUpdateClicked(isForceUpdate());
        File apk = getDownloadedFile();
        if (apk != null) {
            installApk(context, apk);
        } else {
            startDownload();
        }
    }

    @Override
    public void clickCloseButton(boolean userAction) {
        onDialogClosed(isForceUpdate());
    }

    /**
     * Shows the update dialog on the host's current activity when there is an update: the progress
     * dialog while a download runs, the alpha dialog for a test build, else the update dialog.
     */
    @Override
    public void showUpdateDialogScene(boolean userAction) {
        UpdateParams p = getParams();
        // A missing link anywhere in params, strategy info or the weak activity reference means no
        // dialog; the weak reference may already be cleared.
        final Activity activity = p == null || p.getStrategyInfo() == null || p.getStrategyInfo().activityRef == null
                ? null : p.getStrategyInfo().activityRef.get();
        // A finishing activity cannot show a dialog, and there is nothing to show unless canUpdate
        // holds.
        if (activity == null || activity.isFinishing() || !canUpdate()) {
            return;
        }
        mainHandler.post(() -> {
            if (downloading) {
                // The percentage is computed in long so that 100 × current cannot overflow: 5 MB
                // of 20 MB gives 25. An unknown (-1) or zero total shows 0.
                new UpdateCheckDialog(activity).showForProgress(total > 0 ? (int) (100L * current / total) : 0);
            } else if (info.optBoolean("alpha")) {
                new UpdateAlphaDialogNew(activity, isForceUpdate()).showDialog2();
            } else {
                new UpdateDialogNew(activity, isForceUpdate()).showDialog();
            }
        });
    }

    private void report(int eventId, String label, boolean force) {
        // force is sent as 1 or 0.
        EventLogger.log(eventId, label, EventLogger.EventParamsBuilder.create().put("force", force ? 1 : 0).build());
    }

    /**
     * Event ids 10 to 18 pair each dialog kind (update, alpha, check) with show, close and update
     * or confirm, in that order.
     */
    public void onDialogShown(boolean force) {
        report(10, "dialog_show", force);
    }

    public void onDialogClosed(boolean force) {
        report(11, "dialog_close", force);
    }

    public void onUpdateClicked(boolean force) {
        report(12, "dialog_update", force);
    }

    public void onAlphaDialogShow(boolean force) {
        report(13, "alpha_show", force);
    }

    public void onAlphaDialogClose(boolean force) {
        report(14, "alpha_close", force);
    }

    public void onAlphaDialogConfirm(boolean force) {
        report(15, "alpha_confirm", force);
    }

    public void onCheckDialogShow(boolean force) {
        report(16, "check_show", force);
    }

    public void onCheckDialogClose(boolean force) {
        report(17, "check_close", force);
    }

    public void onCheckDialogConfirm(boolean force) {
        report(18, "check_confirm", force);
    }
}
