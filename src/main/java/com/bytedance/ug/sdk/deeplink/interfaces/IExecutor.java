/*
 * Supplies a default Executor that hands each non-null Runnable to DeepLinkThreadPool and drops
 * null commands. If the hotfix proxy reports that it handles the call, nothing is run here.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.Executor;

public interface IExecutor extends Executor {

    IExecutor DEFAULT = new IExecutor() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void execute(Runnable command) {
            if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 40370).isSupported) {
                return;
            }
            if (command != null) {
                com.bytedance.ug.sdk.deeplink.thread.DeepLinkThreadPool.execute(command);
            }
        }
    };

}
