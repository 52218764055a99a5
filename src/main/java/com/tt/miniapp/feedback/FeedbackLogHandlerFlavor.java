/*
 * Starts and stops feedback screen recording by binding to and unbinding from a host-side record
 * service through ScreenRecordServiceBindManager. A successful bind starts the handler's log
 * capture. A failed bind turns the feedback switch off for the host application and logs an error.
 * Stopping passes a callback whose methods are empty, so unbind results are ignored.
 */
package com.tt.miniapp.feedback;

import android.os.RemoteException;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.feedback.screenrecord.ScreenRecordServiceBindManager;
import com.tt.miniapphost.feedback.IFeedbackRecordCallback;

/**
 * 实现录屏能力
 */
public class FeedbackLogHandlerFlavor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void startRecord(final FeedbackLogHandler feedbackLogHandler) {
        // When the PatchProxy redirect reports the call as supported, the method returns before
        // the body runs, so no bind is attempted.
        if (PatchProxy.proxy(new Object[]{feedbackLogHandler}, null, changeQuickRedirect, true, 73087).isSupported)
            return;
        ScreenRecordServiceBindManager.getInstance().bindHostService(new IFeedbackRecordCallback.IFeedbackRecordCallbackStub() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String dir) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{dir}, this, changeQuickRedirect, false, 73085).isSupported)
                    return;
                // Log capture starts only after the service reports success, so startLog is never
                // called when binding fails.
                feedbackLogHandler.startLog();
            }

            @Override
            public void onFail(String dir) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{dir}, this, changeQuickRedirect, false, 73086).isSupported)
                    return;
                // The host application is looked up through BdpContextService when the callback
                // fires, and is used to switch feedback off for it.
                feedbackLogHandler.setFeedbackSwitchOn(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), false);
                BdpLogger.e("tma_FeedbackLogHandler", "screen record can not start" + dir);
            }
        });
    }

    public static void stopRecord() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 73088).isSupported)
            return;
        ScreenRecordServiceBindManager.getInstance().unBindService(new IFeedbackRecordCallback.IFeedbackRecordCallbackStub() {
            @Override
            public void onSuccess(String dir) throws RemoteException {
            }

            @Override
            public void onFail(String dir) throws RemoteException {
            }
        });
    }
}
