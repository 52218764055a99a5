/*
 * Built only through Builder, since the constructor is private. Every setter writes straight into
 * the one instance the Builder made, so build returns that same object each time and a setter
 * called after build still changes it. The activity is fixed at construction; the other fields
 * stay null unless set. a() and e() return the same activity and cancel text as the named getters.
 */
package com.bytedance.ug.sdk.share.api.panel;

import android.app.Activity;
import com.bytedance.ug.sdk.share.api.callback.ShareEventListener;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;

/** What ShareSdk.createPanel shows: the content, the cancel text, the panel id and its listener. */
public class PanelContent implements com.bytedance.ug.sdk.share.api.c.b_2 {
    private final Activity activity;
    private String cancelText;
    private ShareContent shareContent;
    private String panelId;
    private ShareEventListener eventListener;

    private PanelContent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() { return activity; }

    public String getCancelText() { return cancelText; }

    public ShareContent getShareContent() { return shareContent; }

    public String getPanelId() { return panelId; }

    public ShareEventListener getEventListener() { return eventListener; }

    @Override
    public Activity a() { return activity; }

    @Override
    public String e() { return cancelText; }

    public static class Builder {
        private final PanelContent content;

        public Builder(Activity activity) { content = new PanelContent(activity); }

        public Builder setCancelText(String text) { content.cancelText = text; return this; }

        public Builder setShareContent(ShareContent shareContent) { content.shareContent = shareContent; return this; }

        public Builder setPanelId(String panelId) { content.panelId = panelId; return this; }

        public Builder setEventListener(ShareEventListener listener) { content.eventListener = listener; return this; }

        public PanelContent build() { return content; }
    }
}
