/*
 * Gives the share SDK its cache directory and copies streams into files there.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files the share SDK writes under the app's cache. */
public class ShareFileUtils {
    public static String getCacheDirPath() {
        Context context = ShareSdkManager.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        // Creates cache/share on first use; null when there is no app context or the directory
        // can't be made.
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    public static boolean writeStreamToFile(InputStream in, String dir, String name) {
        // Both streams are closed here, including the caller's input. An existing file of that
        // name is overwritten, and on an IOException the error is logged and false is returned.
        try (InputStream input = in; OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.log(e.toString());
            return false;
        }
    }
}
