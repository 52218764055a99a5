/*
 * Reads a bundled asset file and returns its whole contents as a UTF-8 string, or an empty string
 * on any failure.
 */
package com.tt.miniapp.util;

import android.content.Context;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsIoUtil {
    private static final String TAG = "AssetsIoUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getFromAssets(Context context, String fileName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { context, fileName }, null, changeQuickRedirect, true, 77442);
        if (patchProxyResult.isSupported)
            return (String)patchProxyResult.result;
        // The assets come from ResUtils resources, not from the passed context. Try-with-resources
        // closes the stream on every path.
        try (InputStream inputStream = ResUtils.getResources().getAssets().open(fileName)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                // The loop copies up to 1024 bytes per read and stops when read returns -1 at end
                // of stream.
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                    continue;
                } 
                // Decoding once at the end keeps multi-byte characters that were split across
                // chunks intact.
                return byteArrayOutputStream.toString("UTF-8");
            } 
        } catch (Exception exception) {
            BdpLogger.printStacktrace(exception);
            // A missing asset and an empty file both give an empty string, so callers cannot tell
            // them apart.
            return "";
        } 
    }
}
