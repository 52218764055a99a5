/*
 * Holds the static Tencent SDK listener that QqChannel2 passes to every publishToQzone and
 * shareToQzone call. It converts completion, error and cancel into ShareEvents with codes 10000,
 * 10002 and 10001 tagged ChannelType.QZONE, and passes each to the action handler registered in
 * ShareEventManager. The manager is cleared only after a handler was notified; with none
 * registered the event is dropped. Being static, one listener serves every channel instance.
 */
package com.bytedance.ug.sdk.share.channel.qq;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.callback.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelHandler;
import com.bytedance.ug.sdk.share.impl.manager.ShareEventManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneChannelHandler implements ChannelHandler {

    // 注册回调
    public static IUiListener qzoneListener = new IUiListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onComplete(Object o) {
            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 40654).isSupported) {
                return;
            }
            // Completion carries the SDK response as text and sets no error code.
            ShareEvent shareEventCallback = new ShareEvent(10000, ChannelType.QZONE);
            shareEventCallback.message = o.toString();
            ShareActionHandler actionHandler = ShareEventManager.getInstance().getActionHandler();
            if (actionHandler != null) {
                actionHandler.onCallback(shareEventCallback);
                ShareEventManager.getInstance().clear();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (PatchProxy.proxy(new Object[]{uiError}, this, changeQuickRedirect, false, 40653).isSupported) {
                return;
            }
            ShareEvent shareEventCallback = new ShareEvent(10002, ChannelType.QZONE);
            shareEventCallback.errorCode = uiError.errorCode;
            // errorMessage and errorDetail are concatenated directly, so a null part shows up as
            // "null".
            shareEventCallback.message = uiError.errorMessage + uiError.errorDetail;
            ShareActionHandler actionHandler = ShareEventManager.getInstance().getActionHandler();
            if (actionHandler != null) {
                actionHandler.onCallback(shareEventCallback);
                // Clearing follows delivery only; with no handler registered nothing is sent or
                // cleared.
                ShareEventManager.getInstance().clear();
            }
        }

        @Override
        public void onCancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40655).isSupported) {
                return;
            }
            // Cancel sends a bare event with no message or error code.
            ShareEvent shareEventCallback = new ShareEvent(10001, ChannelType.QZONE);
            ShareActionHandler actionHandler = ShareEventManager.getInstance().getActionHandler();
            if (actionHandler != null) {
                actionHandler.onCallback(shareEventCallback);
                ShareEventManager.getInstance().clear();
            }
        }
    };

}
