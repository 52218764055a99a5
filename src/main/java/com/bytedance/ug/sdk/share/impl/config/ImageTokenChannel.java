package com.bytedance.ug.sdk.share.impl.config;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import org.json.JSONObject;

/** The host's share settings as the channels and dialogs read them. */
public class ImageTokenChannel {
    private static final ImageTokenChannel INSTANCE = new ImageTokenChannel();

    public static ImageTokenChannel getInstance() { return INSTANCE; }

    /** The QQ app id from the host's share keys ("qq"); null without one. */
    public String getToken() {
        r config = ChannelTracker.getInstance().getConfig();
        JSONObject keys = config == null || config.accountInfo == null ? null : config.accountInfo.a();
        return keys == null ? null : keys.optString("qq", null);
    }

    /** The activity the share panel was shown on. */
    public Activity getTopActivity() { return ChannelTracker.getInstance().getTopActivity(); }

    public int getButtonBackgroundColor() {
        return ContextCompat.getColor(ShareSdkManager.getInstance().getAppContext(), R.color.share_button_background);
    }

    public int getButtonTextColor() {
        return ContextCompat.getColor(ShareSdkManager.getInstance().getAppContext(), R.color.share_button_text);
    }

    public int getLongImageOffset() { return 0; }
}
