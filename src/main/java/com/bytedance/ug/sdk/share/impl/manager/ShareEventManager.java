package com.bytedance.ug.sdk.share.impl.manager;

import com.bytedance.ug.sdk.share.api.callback.ShareActionHandler;

/** Holds the action handler of the share under way, for results that come back later from an app. */
public class ShareEventManager {
    private static final ShareEventManager INSTANCE = new ShareEventManager();
    private ShareActionHandler actionHandler;

    public static ShareEventManager getInstance() { return INSTANCE; }

    public ShareActionHandler getActionHandler() { return actionHandler; }

    public void setActionHandler(ShareActionHandler handler) { actionHandler = handler; }

    public void clear() { actionHandler = null; }
}
