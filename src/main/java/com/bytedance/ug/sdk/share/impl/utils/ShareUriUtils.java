package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.bytedance.ug.sdk.share.api.callback.ActionCallback;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import java.io.File;

/** File uris for the apps shared to, the storage step before writing, and opening a channel's app. */
public class ShareUriUtils {
    /** Null when the app declares no share file provider. */
    public static Uri getFileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".ug.sdk.share.fileprovider", file);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Uri getFileUri(String path) {
        return FileUriUtils.getFileUri(ShareSdkManager.getInstance().getAppContext(), path, false);
    }

    /** Files go under the app's own cache, which needs no storage permission: ready at once. */
    public static void requestStoragePermission(Context context, ShareContent content, ActionCallback callback) {
        callback.onReady();
    }

    public static void executeWhenReady(Context context, ShareContent content, ActionCallback callback) {
        callback.onReady();
    }

    /** Opens the channel's app at its launch screen; false when it is not installed. */
    public static boolean openApp(Context context, ChannelType type) {
        if (type == null || type.packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(type.packageName);
        return intent != null && IntentUtils.startActivity(context, intent);
    }
}
