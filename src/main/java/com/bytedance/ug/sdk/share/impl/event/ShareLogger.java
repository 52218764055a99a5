/*
 * Builds the share panel and token dialog events and hands each, as an event name plus JSON
 * params, to the event callback from ChannelTracker's config. Panel events go through report,
 * which starts from the content's log extra (channel and share id) and adds panel and action.
 * Feedback events carry only the action and the info's detail url. When no config or callback is
 * set, each method returns without building anything.
 */
package com.bytedance.ug.sdk.share.impl.event;

import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.utils.ShareUtils;
import org.json.JSONException;
import org.json.JSONObject;

/** Dialog events for the host's event callback. */
public class ShareLogger {
    public static void reportPanelShow(ShareContent content, String panel) {
        report("share_panel_show", content, panel, "show");
    }

    public static void reportPanelEvent(ShareContent content, String panel, String action) {
        report("share_panel_click", content, panel, action);
    }

    public static void reportFeedbackShow(ShareInfo2 info) {
        reportFeedbackEvent(info, "show");
    }

    public static void reportFeedbackEvent(ShareInfo2 info, String action) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config == null || config.eventCallback == null) {
            return;
        }
        try {
            // org.json's put drops a key whose value is null, so a null info leaves url out of the
            // params rather than sending a null.
            config.eventCallback.a("token_dialog_event", new JSONObject().put("action", action)
                    .put("url", info == null ? null : info.getDetailUrl()));
        } catch (JSONException ignored) {
        }
    }

    private static void report(String event, ShareContent content, String panel, String action) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config == null || config.eventCallback == null) {
            return;
        }
        // A null content still yields an event, carrying only panel and action.
        JSONObject params = content == null ? new JSONObject() : ShareUtils.getLogExtra(content);
        try {
            params.put("panel", panel).put("action", action);
        } catch (JSONException ignored) {
        }
        config.eventCallback.a(event, params);
    }
}
