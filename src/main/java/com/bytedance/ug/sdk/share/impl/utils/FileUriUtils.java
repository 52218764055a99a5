package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class FileUriUtils {
    /** A content uri for a local file where the app can give one, else the file uri. */
    public static Uri getFileUri(Context context, String path, boolean isVideo) {
        File file = new File(path);
        Uri uri = ShareUriUtils.getFileUri(context, file);
        return uri != null ? uri : Uri.fromFile(file);
    }
}
