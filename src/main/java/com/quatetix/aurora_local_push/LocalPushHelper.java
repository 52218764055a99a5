/*
 * Builds and posts local notifications. showNotification calls buildNotification, which registers
 * a high-importance channel on Android O and later and resolves a small icon by drawable name with
 * two fallbacks. It also attaches a tap intent that opens the activity class named by appRoute.
 * The result is posted under the given id or a default one. Every static method first consults
 * PatchProxy with no instance, and a supported result replaces its body.
 */
package com.quatetix.aurora_local_push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LocalPushHelper {
    public static ChangeQuickRedirect changeRedirect;

    public static int getResId(Context context, String resName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, resName}, null, changeRedirect, true, 500);
        if (proxy.isSupported) return (Integer) proxy.result;
        return getResIdByType(context, resName, "drawable");
    }

    public static int getResIdByType(Context context, String resName, String resType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, resName, resType}, null, changeRedirect, true, 495);
        if (proxy.isSupported) return (Integer) proxy.result;
        // getIdentifier returns 0 when the app package has no resource with that name and type.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public static Notification buildNotification(Context context,
                                                 String title,
                                                 String content,
                                                 String iconName,
                                                 String appRoute) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, title, content, iconName, appRoute}, null, LocalPushHelper.changeRedirect, true, 494);
        if (proxy.isSupported) return (Notification) proxy.result;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an existing id updates it
        // rather than adding a duplicate, so it is safe to run this on every build.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("notification_channel_id_01", "重要通知", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("重要通知");
            mChannel.enableLights(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        // The channel id here must match the id registered above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_channel_id_01");
        String iconName2;
        // A null or empty name falls back to ic_launcher, and a lookup result of 0 falls back to
        // the bundled icon. For example, iconName "" resolves to ic_launcher, and if that drawable
        // is missing the icon becomes LocalPushRes.IconRes.smallIcon.
        if (iconName == null || iconName.isEmpty()) {
            iconName2 = "ic_launcher";
        } else {
            iconName2 = iconName;
        }
        int iconId = LocalPushHelper.getResId(context, iconName2);
        if (iconId == 0) {
            iconId = LocalPushRes.IconRes.smallIcon;
        }
        builder.setSmallIcon(iconId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        Intent intent = new Intent();
        // appRoute must be a fully qualified activity class name in this app's package.
        intent.setClassName(context, appRoute);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE is only used from API 23. With the shared request code 1 and
        // FLAG_UPDATE_CURRENT, an equal intent updates the existing PendingIntent instead of
        // adding another.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    public static int showNotification(Context context,
                                       String title,
                                       String content,
                                       String iconName,
                                       String appRoute,
                                       Integer notificationId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, title, content, iconName, appRoute, notificationId}, null, changeRedirect, true, 499);
        if (proxy.isSupported) return (Integer) proxy.result;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, title, content, iconName, appRoute);
        // A null id becomes 602. Posting again with the same id replaces the earlier notification,
        // so two calls with null show only one.
        if (notificationId == null) {
            notificationId = 602;
        }
        notificationManager.notify(notificationId, notification);
        return notificationId;
    }
}
