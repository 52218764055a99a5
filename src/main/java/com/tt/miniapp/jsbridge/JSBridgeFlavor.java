/*
 * Starts extra work for JS bridge API calls that run through the async path, before the call
 * itself is handled. For now only "requestPayment" triggers any work: it asks the app's PayService
 * to report payment information on the long-IO thread pool, and the caller does not wait for it.
 */
package com.tt.miniapp.jsbridge;

import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.pay.contextservice.PayService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.thread.ThreadUtil;

public class JSBridgeFlavor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void preHandleJscAsyncPayApi(final BdpAppContext bdpAppContext, String str) {
        if (PatchProxy.proxy(new Object[]{bdpAppContext, str}, null, changeQuickRedirect, true, 73539).isSupported) {
            return;
        }
        // str must not be null, because hashCode and equals are called on it directly.
        str.hashCode();
        if (!str.equals("requestPayment")) {
            return;
        }
        // The report runs on ThreadPools.longIO() through ThreadUtil, so the bridge call is not
        // held up by it.
        ThreadUtil.runOnWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73538).isSupported) {
                    return;
                }
                bdpAppContext.getService(PayService.class).reportPayInformation();
            }
        }, ThreadPools.longIO());
    }
}
