/*
 * Builds event params and file uris for shares.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.net.Uri;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    /** The share's channel and id for its events. */
    public static JSONObject getLogExtra(ShareContent content) {
        JSONObject extra = new JSONObject();
        try {
            // The channel key is left out when the content has no channel type.
            if (content.getChannelType() != null) {
                extra.put("channel", content.getChannelType().channelName);
            }
            extra.put("share_id", content.getShareId());
        } catch (JSONException ignored) {
        }
        return extra;
    }

    /**
     * A plain file uri, without the file provider that FileUriUtils tries first.
     */
    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
