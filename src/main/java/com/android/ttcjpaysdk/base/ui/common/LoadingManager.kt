/*
 * Keeps at most one loading dialog in a process-wide singleton, plus one shared timeout timer.
 * Showing a dialog first dismisses the previous one and then starts the timer. When the timer
 * finishes, it closes the dialog if it is still showing. dismiss cancels the timer before closing
 * the dialog. The on/off switch and the timeout are read once in init, so later settings changes
 * do not apply.
 */
package com.android.ttcjpaysdk.base.ui.common

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.ui.widget.LoadingDialog2

/**
 * 收银台 Loading 管理器。
 *
 * - show / dismiss 管理 Loading 的显示生命周期
 * - 内置超时兜底定时器：超时后关闭仍在显示的 Loading
 * - 支持普通 Loading 和带文案的 Loading
 */
object LoadingManager {

    private var loadingDialog: LoadingDialog2? = null
    private val enabled: Boolean
    private val timeoutTimer: CountDownTimer

    init {
        // 未下发配置时启用；loading_time_out 为 0 时关闭 Loading
        val loadingSettings = CJPaySettingsManager.getInstance().loadingSettings
        // Only an explicit loading_time_out of 0 disables loading; missing settings leave it
        // enabled.
        enabled = loadingSettings == null || loadingSettings.loading_time_out != 0
        // 超时时间配置，默认 15s
        val loadingTimeout = CJPaySettingsManager.getInstance().loadingSettings?.loading_time_out?.toLong() ?: 15L
        // The timeout is given in seconds and must fall in 1..Int.MAX_VALUE. For example, 10 gives
        // 10000 ms, while a negative value falls back to 15000 ms.
        val millis = if (1L <= loadingTimeout && loadingTimeout <= 2147483647L) loadingTimeout * 1000 else 15 * 1000L
        // The tick interval equals the total duration, so onTick does nothing useful and only
        // onFinish matters.
        timeoutTimer = object : CountDownTimer(millis, millis) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // The reference is cleared only if the dialog is still showing; a dialog that is
                // already hidden stays referenced until the next show or dismiss.
                loadingDialog?.takeIf { it.isShowing == true }?.run {
                    dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    fun dismiss() {
        // The timer is cancelled first, so a pending timeout cannot fire against a later dialog.
        timeoutTimer.cancel()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 显示普通 Loading
     * @param context 必须为 Activity 才会执行
     */
    fun show(context: Context?) {
        if (context == null || context !is Activity) return
        // loading 开关关闭，showLoading 不做处理
        if (!enabled) {
            return
        }
        // 先关闭并清除上一个 Loading
        loadingDialog?.let {
            if (it.isShowing == true) {
                it.dismiss()
            }
            loadingDialog = null
        }

        loadingDialog = LoadingDialog2(context)
        loadingDialog?.show()
        timeoutTimer.start()
    }

    /**
     * 显示带 message 的 Loading。
     * @return Loading 的 isShowSuccess 状态；未显示时返回 false
     */
    fun showWithMessage(context: Context?, message: String? = ""): Boolean {
        // This method acts only when show_new_loading is on and the context is an Activity;
        // otherwise it returns false.
        val isNativePayStyle = CJPaySettingsManager.getInstance().settingsModel.show_new_loading
        if (isNativePayStyle && context != null && context is Activity) {
            // loading 开关关闭，showLoading 不做处理
            if (!enabled) {
                return false
            }
            // 先关闭并清除上一个 Loading
            loadingDialog?.let {
                if (it.isShowing == true) {
                    it.dismiss()
                }
                loadingDialog = null
            }

            loadingDialog = LoadingDialog2(context)
            loadingDialog?.setMessage(message)
            // No show() call is made here; the return value is whatever the dialog reports as
            // isShowSuccess after setMessage.
            timeoutTimer.start()

            return loadingDialog?.isShowSuccess ?: false
        } else {
            return false
        }
    }
}
