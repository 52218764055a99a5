package com.bytedance.ug.sdk.share.impl.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.callback.ShareEventListener;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.b_2;
import com.bytedance.ug.sdk.share.impl.item.ChannelShareItem;
import com.bytedance.ug.sdk.share.impl.manager.ShareEventManager;
import com.bytedance.ug.sdk.share.impl.ui.panel.c_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share SDK's core: keeps the host's config (through the SDK entry b_2), shows the host's
 * panel with one row of every channel, and starts the share of the item picked.
 */
public class ChannelTracker {
    private static final ChannelTracker INSTANCE = new ChannelTracker();
    private Activity topActivity;
    private ChannelType lastChannel;

    public static ChannelTracker getInstance() { return INSTANCE; }

    public void init(Application application) { b_2.a(application); }

    public void init(Application application, r config) { b_2.a(application, config); }

    public r getConfig() { return b_2.a(); }

    public Context getAppContext() { return b_2.getApplication(); }

    public Activity getTopActivity() { return topActivity; }

    public ChannelType getLastChannel() { return lastChannel; }

    /** Records the channel a share goes to and tells the host's event callback. */
    public void track(ChannelType channelType) {
        lastChannel = channelType;
        r config = getConfig();
        if (config != null && config.eventCallback != null && channelType != null) {
            try {
                config.eventCallback.a("share_channel", new JSONObject().put("channel", channelType.channelName));
            } catch (JSONException ignored) {
            }
        }
    }

    /** Null when the host gave no config or its factory no panel. */
    public c_2 createPanel(final PanelContent panelContent) {
        r config = getConfig();
        if (panelContent == null || config == null || config.dialogFactory == null) {
            return null;
        }
        final Activity activity = panelContent.getActivity();
        final c_2 panel = config.dialogFactory.getSharePanel(activity);
        if (panel == null) {
            return null;
        }
        topActivity = activity;
        List<com.bytedance.ug.sdk.share.api.c.a_2> row = new ArrayList<>();
        for (ChannelType type : ChannelType.values()) {
            row.add(new ChannelShareItem(type));
        }
        panel.a(panelContent, Collections.singletonList(row), new c_2.a_2() {
            @Override
            public void a(View view, boolean fromPanel, com.bytedance.ug.sdk.share.api.c.a_2 item) {
                onItemClick(panelContent, (ShareChannelItem) item, view);
                panel.dismiss();
            }
        });
        panel.show();
        return panel;
    }

    private void onItemClick(PanelContent panelContent, ShareChannelItem item, View view) {
        ShareEventListener listener = panelContent.getEventListener();
        ShareContent content = panelContent.getShareContent() == null ? new ShareContent.Builder().build()
                : panelContent.getShareContent().copy();
        if (item.getChannel() instanceof ChannelType) {
            content.setShareCallback((ChannelType) item.getChannel());
        }
        if (listener != null) {
            listener.onChannelSelected(item);
            if (listener.handleChannel(item, content, null)) {
                return;
            }
        }
        ShareEventManager.getInstance().setActionHandler(content.getShareStrategy());
        item.shareWith(panelContent.getActivity(), view, content);
    }
}
