/*
 * Singleton that fills in a token text when the content has no panel style, picks the host's token
 * dialog or the SDK's, and hands both to CopyDialogHelper. share returns true once showDialog is
 * called; nothing here reports a share code.
 */
package com.bytedance.ug.sdk.share.impl.channel.mode;

import android.app.Activity;
import android.content.Context;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.PanelStyle;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ContentPanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.ui.copy.CopyDialogHelper;
import com.bytedance.ug.sdk.share.impl.ui.token.share.TokenShareDialog;

/**
 * Token share: the token share dialog (the host's, else token_share_dialog); its confirm copies
 * the token text and opens the channel's app.
 */
public class TokenChannel {
    private static final TokenChannel INSTANCE = new TokenChannel();

    public static TokenChannel getInstance() { return INSTANCE; }

    public boolean share(Context context, ChannelType channelType, ShareContent content) {
        // A non-activity context falls back to the activity of the last panel shown; with neither,
        // or with null content, the share does not start.
        Activity activity = context instanceof Activity ? (Activity) context : ImageTokenChannel.getInstance().getTopActivity();
        if (activity == null || content == null) {
            return false;
        }
        // Only a missing style is replaced, so a caller's own style, even one with no token text,
        // is kept.
        if (content.getPanelStyle() == null) {
            content.setPanelStyle(tokenStyle(content));
        }
        r config = ChannelTracker.getInstance().getConfig();
        Object hostDialog = config == null || config.dialogFactory == null ? null : config.dialogFactory.getShareTokenDialog(activity);
        // Anything the factory returns that is not a ContentPanel, null included, is replaced by
        // the SDK dialog.
        ContentPanel dialog = hostDialog instanceof ContentPanel ? (ContentPanel) hostDialog : new TokenShareDialog(activity);
        new CopyDialogHelper(activity, content, dialog).showDialog();
        return true;
    }

    /** The text copied as the token: the link title and the page url. */
    public static PanelStyle tokenStyle(ShareContent content) {
        PanelStyle style = new PanelStyle();
        String title = content.getLinkTitle() == null ? "" : content.getLinkTitle() + " ";
        style.setTokenText(title + (content.getPageUrl() == null ? "" : content.getPageUrl()));
        return style;
    }
}
