/*
 * Supplies the app service for a mini program that is not a game: it passes the exit-return notice
 * to the exit manager on the UI thread and exposes the app's extra JSON info. Each method first
 * asks the redirect in changeQuickRedirect, and if that reports the call as supported, its result
 * replaces the body.
 */
package com.tt.miniapp.base.app

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.app.MiniProgramAppService
import com.bytedance.hotfix.PatchProxy.proxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.exit.AppBrandExitManager
import com.tt.miniapp.thread.ThreadUtil

import org.json.JSONObject

class MiniProgramAppServiceImpl(context: BdpAppContext) : MiniProgramAppService(context) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    override fun isGame(): Boolean {
        return false
    }

    override fun onDestroy() {
    }

    override fun onBeforeExitReturn(isClosed: Boolean) {
        // The Boolean reaches the redirect as a byte, 1 for true and 0 for false.
        if (proxy(arrayOf<Any>(if (isClosed) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 69791).isSupported) {
            return
        }
        // The exit manager is called later on the UI thread, so this method returns before it
        // runs.
        ThreadUtil.runOnUIThread(object : Runnable {
            override fun run() {
                if (proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69789).isSupported) {
                    return
                }
                appContext.getService(AppBrandExitManager::class.java).onBeforeExitReturn(isClosed)
            }
        })
    }

    override fun getExtInfoJson(): JSONObject? {
        val patchProxyResult = proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69790)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JSONObject?
        }
        val extJson = appContext.appInfo.extJson
        // With no extJson the result is null; otherwise it is rebuilt through SandboxJsonObject.
        if (extJson != null) {
            return SandboxJsonObject(extJson).toJson()
        }
        return null
    }
}
