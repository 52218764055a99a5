// Stand-in for the ByteDance push SDK's service. No push server can be had: it keeps the app's
// configuration, the ids it registers with and the server settings, and answers the notification
// permission questions from the system's notification state. A monitor event reports each start.
package com.bytedance.push;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;
import org.json.JSONObject;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private com.bytedance.push.c.a_2 config;
    private String[] ids;
    private JSONObject settings;
    private boolean started;

    public static b_2 a() {
        return INSTANCE;
    }

    /** Initializes the service with the app's configuration. */
    public void a(com.bytedance.push.c.a_2 config) {
        this.config = config;
    }

    /** Registers the device (its ids) with the push server. */
    public void a(String deviceId, String clientUdid, String installId) {
        ids = new String[]{deviceId, clientUdid, installId};
        start();
    }

    /** Server-side settings for the push channels. */
    public void a(Context context, JSONObject settings) {
        this.settings = settings;
    }

    void start() {
        if (config == null) {
            return;
        }
        started = true;
        try {
            config.e().a("push_start", new JSONObject().put("status", ids == null ? 1 : 0), null, null);
        } catch (org.json.JSONException ignored) {
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** The ids the device registered with: device id, client udid, install id. */
    public String[] getIds() {
        return ids;
    }

    /** Android 13 notification permission: whether notifications may be shown. */
    public Boolean e() {
        return config != null && NotificationManagerCompat.from(config.application).areNotificationsEnabled();
    }

    /** Asks the user to turn notifications on when they are off (the system settings page). */
    public Boolean c() {
        if (config == null) {
            return false;
        }
        Context app = config.application;
        if (NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            return true;
        }
        app.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }

    public PermissionResults d() {
        return (requestCode, permissions, grantResults) -> {
            for (int result : grantResults) {
                if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    start();
                    return;
                }
            }
        };
    }

    /** Receives the result of a permission request the push SDK made. */
    public interface PermissionResults {
        void a(int requestCode, String[] permissions, int[] grantResults);
    }
}
