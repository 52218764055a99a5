package com.tt.miniapp.mvp

import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.errorcode.ErrorCode

/**
 * The view the launch scheduler drives while a mini program launches: each launch step, failure and paint
 * metric is forwarded to it (MiniAppViewService's TTAppbrandViewImpl).
 */
interface TTAppbrandView {
    fun onStartLaunch(needReportStartTime: Boolean)
    fun onUpdateMiniAppLaunchConfig()
    fun requestAppInfoSuccess(appInfo: AppInfo)
    fun requestAppInfoFail(code: ErrorCode, errorMsg: String)
    fun miniAppDownloadInstallFail(errorCode: ErrorCode, errMsg: String)
    fun metaExpired()
    fun mismatchHost()
    fun noPermission()
    fun notOnline()
    fun offline()
    fun showNotSupportView()
    fun loadSkeletonSuccess()
    fun onProgressChanged(progress: Int)
    fun onEnvironmentReady(ready: Boolean)
    fun onDOMReady()
    fun postError(msg: String)
    fun onFirstScreenPaint(costMs: Long)
    fun onFirstMeaningfulPaint()
    fun onFirstContentfulPaint(firstContentfulPaint: Long, firstTextPaintHappened: Boolean)
    fun onLargestContentfulPaint(largestContentfulPaint: Long, largestContentfulPaintHappened: Boolean)
    fun onWebTotalBlockTime(webTotalBlockTime: Long, finishLoadHappened: Boolean)
    fun onWebTimeToInteractive(webTimeToInteractive: Long, finishLoadHappened: Boolean)
    fun onWebFirstInputDelay(webFirstInputDelay: Long, finishLoadHappened: Boolean)
}
