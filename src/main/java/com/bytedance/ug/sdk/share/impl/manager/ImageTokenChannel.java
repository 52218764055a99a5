package com.bytedance.ug.sdk.share.impl.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ClickType;
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;
import com.bytedance.ug.sdk.share.api.panel.SharePanel;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import org.json.JSONException;
import org.json.JSONObject;

/** What the recognize dialog's clicks do: open the share's link, and tell the host's event callback. */
public class ImageTokenChannel {
    private static final ImageTokenChannel INSTANCE = new ImageTokenChannel();

    public static ImageTokenChannel getInstance() { return INSTANCE; }

    /** The host shows no dialog of its own in place of the SDK's. */
    public boolean interceptShow(SharePanel dialog) {
        return false;
    }

    public void onDialogShow(SharePanel dialog, ShareInfo2 info) {
        report("token_dialog_show", info, null);
    }

    public void onDialogClick(SharePanel dialog, ClickType clickType, ShareInfo2 info) {
        report("token_dialog_click", info, clickType.name());
    }

    public void onDialogCancel(SharePanel dialog, ShareInfo2 info) {
        report("token_dialog_cancel", info, null);
    }

    /** The link opens by a view intent, as a link tapped elsewhere would. */
    public boolean openUrl(Activity activity, String url) {
        return IntentUtils.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void report(String event, ShareInfo2 info, String click) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config == null || config.eventCallback == null) {
            return;
        }
        try {
            config.eventCallback.a(event, new JSONObject().put("url", info == null ? null : info.getDetailUrl()).put("click", click));
        } catch (JSONException ignored) {
        }
    }
}
