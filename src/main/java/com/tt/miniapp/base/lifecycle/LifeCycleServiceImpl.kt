/*
 * Closes the current mini app on request. Without an activity, it reports an internal error and
 * stops. Otherwise it marks the exit type as others, reports success, and then asks
 * LaunchScheduler to finish the app with a code chosen from the two flags.
 */
package com.tt.miniapp.base.lifecycle

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.lifecycle.contextservice.LifecycleService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.view.swipeback.EventParamsValue

class LifeCycleServiceImpl(context: BdpAppContext) : LifecycleService(context) {

    companion object {
        @JvmField
        var changeQuickRedirect :ChangeQuickRedirect? = null
    }

    override fun onDestroy() {

    }

    override fun exitApp(
        disablePrompt: Boolean,
        isBackHome: Boolean,
        simpleOperateListener: SimpleOperateListener
    ) {
        // The Booleans are passed to the proxy as bytes, with 1 for true and 0 for false.
        var patch = PatchProxy.proxy(arrayOf<Any>((if (disablePrompt) 1 else 0).toByte(), (if (isBackHome) 1 else 0).toByte(), simpleOperateListener), this, changeQuickRedirect, false, 69947);
        if (patch.isSupported) {
            return;
        }

        val activity = appContext.currentActivity
        if (activity == null) {
            simpleOperateListener.onCompleted(BaseOperateResult.createInternalError("activity is null"))
            return
        }
        EventParamsValue.PARAMS_EXIT_TYPE = "others"
        EventParamsValue.IS_OTHER_FLAG = true
        // Success is reported before the finish is requested, so the listener never learns whether
        // tryFinishApp took effect.
        simpleOperateListener.onCompleted(BaseOperateResult.createOK())
        // isBackHome takes precedence over disablePrompt: both true gives 202, disablePrompt alone
        // gives 200, and neither gives 100.
        if (isBackHome) {
            appContext.getService(LaunchScheduler::class.java).tryFinishApp(202)
        } else if (disablePrompt) {
            appContext.getService(LaunchScheduler::class.java).tryFinishApp(200)
        } else {
            appContext.getService(LaunchScheduler::class.java).tryFinishApp(100)
        }
    }

}
