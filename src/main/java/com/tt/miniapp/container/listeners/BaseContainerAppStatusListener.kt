/*
 * Passes mini-app lifecycle callbacks on to an optional host listener, but sends exit and custom
 * events to the container activity, which is held through a weak reference. A failed launch also
 * resets CPU core binding through JatoController before the host is told.
 */
package com.tt.miniapp.container.listeners

import android.os.Bundle
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.core.AbsBdpAppStatusListener
import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener
import com.bytedance.bdp.bdpbase.core.IBdpAppInstance
import com.tt.miniapp.container.BaseContainerActivity
import com.tt.miniapp.cpu.JatoController
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * If the activity has already been collected, exit requests are dropped, and custom events go only
 * to the host listener.
 */
class BaseContainerAppStatusListener(val mHostStatusListener: BdpAppStatusListener?, private val baseActivityContainerRef: WeakReference<BaseContainerActivity>) : AbsBdpAppStatusListener() {

    companion object {
        private const val TAG = "BaseContainerAppStatusL"
    }

    override fun onAppCreate(instance: IBdpAppInstance) {
        mHostStatusListener?.onAppCreate(instance)
    }

    override fun onMetaReady(metaInfo: JSONObject?) {
        mHostStatusListener?.onMetaReady(metaInfo)
    }

    override fun onLaunchProgress(percent: Int) {
        mHostStatusListener?.onLaunchProgress(percent)
    }

    /**
     * Exit is never forwarded to the host listener; only the activity handles it.
     */
    override fun onAppExit(code: Int) {
        BdpLogger.i(TAG, "appFinish", code, "activity:", baseActivityContainerRef.get())
        baseActivityContainerRef?.get()?.tryFinishApp(code)
    }

    override fun onLaunchFinish(code: Int, msg: String, bdpLaunchExtraInfo: Bundle?) {
        // Any nonzero code is treated as a failed launch, so the big-core binding is undone before
        // the host hears the result.
        if (code != 0) {
            JatoController.resetCoreBind()
        }
        mHostStatusListener?.onLaunchFinish(code, msg, bdpLaunchExtraInfo)
    }

    override fun onAppFallback(message: String?): Boolean {
        // With no host listener, the fallback is reported as not handled (false).
        return mHostStatusListener?.onAppFallback(message) ?: false
    }

    override fun onCustomEvent(event: String, data: Bundle?) {
        // The activity gets the first chance; the host listener sees the event only when the
        // activity returns false or is gone.
        if (baseActivityContainerRef?.get()?.onCustomEvent(event, data) == true) {
            return
        }
        mHostStatusListener?.onCustomEvent(event, data)
    }
}
