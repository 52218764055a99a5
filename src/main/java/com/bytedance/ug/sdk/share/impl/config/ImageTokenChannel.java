package com.bytedance.ug.sdk.share.impl.config;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.core.content.ContextCompat;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.callback.ImageLoadCallback;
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

    public int getButtonBgColor() { return getButtonBackgroundColor(); }

    public int getLongImageOffset() { return 0; }

    /** Through the host's image handler; a failure without one. */
    public void loadImage(String url, final ImageLoadCallback callback) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config == null || config.imageHandler == null) {
            callback.onFail();
            return;
        }
        config.imageHandler.a(url, new com.bytedance.ug.sdk.share.api.callback.a_2() {
            @Override
            public void a(Bitmap bitmap) { callback.onSuccess(bitmap); }

            @Override
            public void a() { callback.onFail(); }
        });
    }
}
