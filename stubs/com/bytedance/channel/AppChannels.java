// Stand-in for the channel reader SDK: the channel comes from the manifest meta-data "CHANNEL", else "".
package com.bytedance.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppChannels {
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String channel = meta == null ? null : meta.getString("CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
