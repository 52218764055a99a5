/*
 * Singleton holding the host application and config that channels and dialogs read through
 * getConfig and getTopActivity. createPanel sets the top activity, fills the host panel with one
 * item per ChannelType, and routes a click through onItemClick, which lets the event listener
 * claim it before the item shares. Separately, init with a config registers a lifecycle callback
 * so that, while tokens are enabled, each resumed activity runs recognizeToken against the
 * clipboard.
 */
package com.bytedance.ug.sdk.share.impl.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.callback.ShareEventListener;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;
import com.bytedance.ug.sdk.share.api.panel.SharePanel;
import com.bytedance.ug.sdk.share.impl.ui.feedback.FeedbackDialogHelper;
import com.bytedance.ug.sdk.share.impl.ui.token.recognize.ArticleNoPicTokenDialog;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;
import com.bytedance.ug.sdk.share.impl.utils.EventReporter;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.impl.item.ChannelShareItem;
import com.bytedance.ug.sdk.share.impl.manager.ShareEventManager;
import com.bytedance.ug.sdk.share.impl.ui.panel.c_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share SDK's core: keeps the host's application and config (handed to the SDK entry b_2),
 * shows the host's panel with one row of every channel, starts the share of the item picked, and
 * recognizes copied share tokens.
 */
public class ChannelTracker {
    private static final ChannelTracker INSTANCE = new ChannelTracker();
    private Application application;
    private r config;
    /**
     * The application the lifecycle callback was registered on, so repeating init with it
     * registers nothing new.
     */
    private Application watched;
    /**
     * Set only by createPanel; the token and video channels use it as the current activity.
     */
    private Activity topActivity;
    private ChannelType lastChannel;
    /**
     * Last clipboard text shown as a token, so the same copy is not offered again on each resume.
     */
    private String lastToken;

    public static ChannelTracker getInstance() { return INSTANCE; }

    /**
     * Sets only the application; config and the token callback stay as they were.
     */
    public void init(Application application) {
        this.application = application;
    }

    /** With tokens on in the config, each screen coming to the front looks for a copied share token. */
    public void init(Application application, r config) {
        this.application = application;
        this.config = config;
        // A different application gets its own callback; one already registered on an earlier
        // application stays there.
        if (watched != application) {
            watched = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityResumed(Activity activity) {
                    // Reads the field at resume time, so a config passed by a later init takes
                    // effect without re-registering.
                    if (ChannelTracker.this.config != null && ChannelTracker.this.config.tokenEnabled) {
                        recognizeToken(activity);
                    }
                }
                @Override public void onActivityCreated(Activity activity, Bundle state) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }
    }

    public r getConfig() { return config; }

    public Context getAppContext() { return application; }

    /**
     * A copied text holding a link (not the one this app copied, nor one already shown) is a share
     * token: its text before the link is the title, the link its detail. Shows the host's
     * recognize dialog, else the article one.
     */
    boolean recognizeToken(Activity activity) {
        String text = ClipboardUtils.getText(activity);
        // Skips empty text, the last token shown and the text stored under user_copy_content.
        if (TextUtils.isEmpty(text) || text.equals(lastToken) || text.equals(EventReporter.getInstance().get("user_copy_content"))) {
            return false;
        }
        Matcher link = Pattern.compile("https?://\\S+").matcher(text);
        if (!link.find()) {
            return false;
        }
        // Recorded before showing, so the same clipboard text is not shown again on the next
        // resume even if this dialog is closed.
        lastToken = text;
        ShareInfo2 info = new ShareInfo2(text.substring(0, link.start()).trim(), link.group());
        // config is not checked here; the resume callback calls this only when config is set.
        Object hostDialog = config.dialogFactory == null ? null : config.dialogFactory.getRecognizeTokenDialog(activity, info);
        // Any non-SharePanel result, null included, falls back to the article dialog.
        SharePanel dialog = hostDialog instanceof SharePanel ? (SharePanel) hostDialog : new ArticleNoPicTokenDialog(activity);
        new FeedbackDialogHelper(activity, info, dialog).showDialog();
        return true;
    }

    public Activity getTopActivity() { return topActivity; }

    public ChannelType getLastChannel() { return lastChannel; }

    /** Records the channel a share goes to and tells the host's event callback. */
    public void track(ChannelType channelType) {
        // Stored even when there is no event callback or the type is null.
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
        // Null content, config or factory returns null before anything is shown or recorded.
        if (panelContent == null || config == null || config.dialogFactory == null) {
            return null;
        }
        final Activity activity = panelContent.getActivity();
        final c_2 panel = config.dialogFactory.getSharePanel(activity);
        if (panel == null) {
            return null;
        }
        // Set only after the factory gave a panel, so a failed call keeps the previous activity.
        topActivity = activity;
        // Every ChannelType in declaration order, in one row; nothing is filtered here.
        List<com.bytedance.ug.sdk.share.api.c.a_2> row = new ArrayList<>();
        for (ChannelType type : ChannelType.values()) {
            row.add(new ChannelShareItem(type));
        }
        panel.a(panelContent, Collections.singletonList(row), new c_2.a_2() {
            @Override
            public void a(View view, boolean fromPanel, com.bytedance.ug.sdk.share.api.c.a_2 item) {
                onItemClick(panelContent, (ShareChannelItem) item, view);
                // Dismissed after the click is handled, including when the listener claims it.
                panel.dismiss();
            }
        });
        panel.show();
        return panel;
    }

    private void onItemClick(PanelContent panelContent, ShareChannelItem item, View view) {
        ShareEventListener listener = panelContent.getEventListener();
        // With no content on the panel an empty built one is used, so later steps never see null.
        ShareContent content = panelContent.getShareContent() == null ? new ShareContent.Builder().build()
                : panelContent.getShareContent().copy();
        if (item.getChannel() instanceof ChannelType) {
            content.setShareCallback((ChannelType) item.getChannel());
        }
        if (listener != null) {
            // Always told of the selection; a true handleChannel stops here, so the SDK neither
            // sets the action handler nor shares.
            listener.onChannelSelected(item);
            if (listener.handleChannel(item, content, null)) {
                return;
            }
        }
        // Replaces the manager's handler with this content's strategy, which ShareEvent.send
        // consults when a content has none.
        ShareEventManager.getInstance().setActionHandler(content.getShareStrategy());
        item.shareWith(panelContent.getActivity(), view, content);
    }
}
