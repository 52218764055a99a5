// Stand-in for the deep link SDK's entry point: keeps the host's settings and services; the
// install referrer comes from the Huawei app market, which this machine lacks, so nothing is sent.
package com.bytedance.ug.sdk.deeplink;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;

public class DeepLinkApi {
    private static DeepLinkDependAbility ability;
    private static boolean debug;
    private static boolean clearCacheInBackground;

    public static void setDebug(boolean on) { debug = on; }

    public static void allowClearCacheWhenEnterBackground() { clearCacheInBackground = true; }

    public static void init(DeepLinkDependAbility dependAbility) { ability = dependAbility; }

    public static DeepLinkDependAbility getDependAbility() { return ability; }

    /** Reads the referrer on the host's executor; logs what it found through the host's depend. */
    public static void referrerAndUploadForHuaWeiAsync(final Context context, boolean upload) {
        if (ability == null) {
            return;
        }
        IExecutor executor = ability.getService(IExecutor.class);
        Runnable read = () -> {
            String referrer = null;
            try (Cursor c = context.getContentResolver().query(
                    Uri.parse("content://com.huawei.appmarket.commondata/item/5"), null, null,
                    new String[]{context.getPackageName()}, null)) {
                if (c != null && c.moveToFirst()) {
                    referrer = c.getString(0);
                }
            } catch (RuntimeException e) {
                referrer = null;
            }
            if (ability.depend != null) {
                ability.depend.logI("DeepLinkApi", "huawei referrer: " + referrer + (upload ? ", upload" : ""));
            }
        };
        (executor != null ? executor : IExecutor.DEFAULT).execute(read);
    }
}
