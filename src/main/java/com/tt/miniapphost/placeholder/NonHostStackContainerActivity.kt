/*
 * Base container activity for mini-apps that run outside the host task stack. onCreate notifies
 * MiniAppProcessManager only when the app context was initialised. destroyOrCacheAppContext always
 * reports destruction, then kills the context, or caches it when a subclass reports being in the
 * host stack and the app is not a preview.
 */
package com.tt.miniapphost.placeholder

import android.os.Bundle
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.container.BaseContainerActivity
import com.tt.miniapp.process.manage.MiniAppProcessManager

open class NonHostStackContainerActivity : BaseContainerActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, patchRedirect, false, 79173).isSupported) return
        super.onCreate(savedInstanceState)
        if (this.isAppContextInitialised()) {
            MiniAppProcessManager.getInstance().onHostActivityCreate(this)
        }
    }

    /**
     * 不属于任务栈
     */
    override fun isInHostStack(): Boolean = false

    public override fun destroyOrCacheAppContext() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 79174).isSupported) return
        // Reported even when the context was never initialised, unlike the create notice in
        // onCreate.
        MiniAppProcessManager.getInstance().onHostActivityDestroy(this)
        if (this.isAppContextInitialised()) {
            // In this class isInHostStack is false, so the context is always killed;
            // HostStackContainerActivity reaches cacheAppContext for apps that are not previews.
            if (!this.isInHostStack()||this.mAppContext.appInfo.isPreview) {
                MiniAppContextManager.killApp(this.mAppContext)
            } else {
                MiniAppContextManager.cacheAppContext(this.mAppContext)
            }
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
