/*
 * Holds a static Tencent SDK listener that turns QQ results into ShareEvents tagged
 * ShareChannelType.QQ and hands them to the action handler registered in ShareEventManager.
 * Completion, error and cancel map to event codes 10000, 10002 and 10001, each carrying the SDK's
 * message where one exists. The manager is cleared right after a handler is notified; when no
 * handler is registered the event is dropped.
 */
package com.bytedance.ug.sdk.share.channel.qq;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.callback.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.constant.ShareChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.impl.channel.base.IChannelHandler;
import com.bytedance.ug.sdk.share.impl.manager.ShareEventManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QqChannelHandler implements IChannelHandler {
    // 注册回调
    public static IUiListener qqListener = new IUiListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onComplete(Object o) {
            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 40622).isSupported) {
                return;
            }
            ShareEvent shareEventCallback = new ShareEvent(10000, ShareChannelType.QQ);
            // The SDK's response object is forwarded as text through toString.
            shareEventCallback.message = o.toString();
            ShareActionHandler actionHandler = ShareEventManager.getInstance().getActionHandler();
            if (actionHandler != null) {
                actionHandler.onCallback(shareEventCallback);
                // Clearing happens only after a handler was found; with none registered the event
                // is dropped and the manager is left as it was.
                ShareEventManager.getInstance().clear();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (PatchProxy.proxy(new Object[]{uiError}, this, changeQuickRedirect, false, 40621).isSupported) {
                return;
            }
            ShareEvent shareEventCallback = new ShareEvent(10002, ShareChannelType.QQ);
            shareEventCallback.errorCode = uiError.errorCode;
            // Message and detail are joined with no separator; a null part appears as the text
            // "null" under Java string concatenation.
            shareEventCallback.message = uiError.errorMessage + uiError.errorDetail;
            ShareActionHandler actionHandler = ShareEventManager.getInstance().getActionHandler();
            if (actionHandler != null) {
                actionHandler.onCallback(shareEventCallback);
                ShareEventManager.getInstance().clear();
            }
        }

        @Override
        public void onCancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40623).isSupported) {
                return;
            }
            // A cancel event carries neither message nor error code.
            ShareEvent shareEventCallback = new ShareEvent(10001, ShareChannelType.QQ);
            ShareActionHandler actionHandler = ShareEventManager.getInstance().getActionHandler();
            if (actionHandler != null) {
                actionHandler.onCallback(shareEventCallback);
                ShareEventManager.getInstance().clear();
            }
        }
    };

}
