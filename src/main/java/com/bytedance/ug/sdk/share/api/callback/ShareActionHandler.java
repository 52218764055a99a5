/*
 * Contract with three hooks: dispatchShare takes a ShareContent with a token type, panel event and
 * content type, onResult reports a PermissionState and message for that content, and onCallback
 * receives a ShareEvent.
 */
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.PanelEvent;
import com.bytedance.ug.sdk.share.api.entity.PermissionState;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.entity.TokenType;
import com.bytedance.ug.sdk.share.impl.item.ContentType;

public interface ShareActionHandler {

    void dispatchShare(TokenType type, PanelEvent event, ContentType contentType, ShareContent shareContent);

    void onResult(PermissionState state, ShareContent shareContent, String msg);

    void onCallback(ShareEvent shareEvent);
}
