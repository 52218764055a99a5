package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.widget.Toast;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;

/** A toast the host's dialog factory may show itself (with its icon); else a plain one. */
public class ToastUtils2 {
    public static void showToast(Context context, int type, int iconRes, int textRes) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config != null && config.dialogFactory != null
                && config.dialogFactory.showToastWithIcon(context, iconRes, textRes, Toast.LENGTH_SHORT)) {
            return;
        }
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
