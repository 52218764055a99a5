/*
 * Chooses how to open an external app from its package's install state and runs that choice,
 * reporting the outcome through ResultCallback. launchApp builds one strategy via
 * getStrategyByInstallStatus and calls its action. ResultType lists the outcomes a callback can
 * receive.
 */
package com.tt.miniapp.business.extra.launchapp.manager

import android.text.TextUtils
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam
import com.tt.miniapp.business.extra.launchapp.strategy.BaseStrategy
import com.tt.miniapp.business.extra.launchapp.strategy.LaunchAppStrategy
import com.tt.miniapp.business.extra.launchapp.strategy.ObtainAppStrategy
import com.tt.miniapp.util.ToolUtils

class LaunchAppStrategyManager(private val baseAppContext: BdpAppContext) {
    enum class ResultType {
        //拉起成功
        LAUNCH_OK,
        //拉起失败
        LAUNCH_FAIL,
        //用户取消
        USER_CANCEL,
        //版本过低
        NEED_UPDATE,
        //未安装目标APP
        NOT_INSTALL,
        //下载完成
        DOWNLOAD_OK,
        //下载失败
        DOWNLOAD_FAIL,
        //安装完成
        INSTALL_FINISH,
        //发生未知异常
        EXCEPTION_OCCURRED,
        //系统权限不足
        SYSTEM_AUTH_DENY
    }

    interface ResultCallback {
        fun onResult(type: ResultType, extraInfo: String)
    }

    /**
     * An empty package name skips the install check and yields a launch strategy with installed
     * false. Otherwise ToolUtils' state picks the strategy: 1 gives launch with installed true, 2
     * gives obtain, and 3 gives launch with an obtain strategy chained behind it by combine.
     */
    private fun getStrategyByInstallStatus(openAppParam: LaunchExternalAppParam): BaseStrategy {
        if (TextUtils.isEmpty(openAppParam.packageName)) {
            return LaunchAppStrategy(baseAppContext, openAppParam, false)
        }
        val hostContext = baseAppContext.applicationContext
        val installState =
            ToolUtils.getAppInstallStateCompat(hostContext, openAppParam.packageName)
        when (installState) {
            1 -> return LaunchAppStrategy(baseAppContext, openAppParam, true)
            2 -> return ObtainAppStrategy(baseAppContext, openAppParam, false)
            // Try launching first, then fall back to obtaining the app
            3 -> return LaunchAppStrategy(baseAppContext, openAppParam, false).apply {
                this.combine(ObtainAppStrategy(baseAppContext, openAppParam, false))
            }
            else -> DebugUtil.logOrThrow(TAG, "get install status error")
        }

        // Default launch strategy with installed false for unexpected install states.
        return LaunchAppStrategy(baseAppContext, openAppParam, false)
    }

    fun launchApp(
        openAppParam: LaunchExternalAppParam,
        resultCallback: ResultCallback
    ) {
        // A new strategy is built on every call, so chained strategies are never shared between
        // launches.
        getStrategyByInstallStatus(openAppParam).action(resultCallback)
    }

    companion object {
        private const val TAG = "LaunchAppStrategyManager"
    }
}
