/*
 * Runs the cashier's order countdown from the server's left_time_s value in CounterStore.
 * startTimer starts a CountdownTicker that fires every second. The ticker holds this manager only
 * weakly and forwards each tick to reportLeftTime and the finish to reportTimeout. Ticks push
 * formatted remaining-time text to the listener when the server flag allows it. At finish, the
 * timeout dialog is shown when the pay-result check allows, and PayResultParams is posted on
 * EventBus. release cancels and clears the ticker, so a later startTimer can begin again.
 */
package com.android.ttcjpaysdk.integrated.counter.countdown

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.framework.params.PayResultParams
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.CJPayDialogFactory
import com.android.ttcjpaysdk.base.util.DialogUtils
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.integrated.counter.utils.report.CJPayEventReporter
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * 倒计时管理类
 */
class CountdownManager(private val context: Context) {

    /**
     * 倒计时相关事件回调
     */
    interface CountdownCallback {

        fun onTimeout()

        fun onLeftTimeUpdate(leftTime: String)
    }

    /**
     * Non-null while a countdown is running; startTimer only creates a ticker when this is null,
     * so repeated calls never stack timers.
     */
    private var timer: CountdownTicker? = null
    /**
     * Built on the first timeout and reused on later shows; release dismisses it but keeps the
     * instance.
     */
    private var dialog: CJPayCommonDialog? = null

    /**
     * Receives left-time text and the confirm-click timeout; when null, these events are dropped.
     */
    var listener: CountdownCallback? = null

    /**
     * False when the response, its data or its show config is missing.
     */
    private fun shouldShowLeftTime(): Boolean {
        return CounterStore.responseBean?.data?.cashdesk_show_conf?.whether_show_left_time ?: false
    }

    fun release() {
        // The ticker must be cancelled before the reference is dropped, or it would keep firing
        // callbacks.
        timer?.cancel()
        dialog?.let {
            DialogUtils.dismissSafely(it)
        }
        timer = null
    }

    /**
     * 开始倒计时
     */
    fun startTimer() {
        // A missing value counts as 0 and starts nothing; for example, 900 s becomes a 900000 ms
        // countdown with a tick every 1000 ms.
        val leftTime = CounterStore.responseBean?.data?.cashdesk_show_conf?.left_time_s ?: 0L
        if (leftTime <= 0L) {
            return
        }
        if (timer == null) {
            timer = CountdownTicker(leftTime * 1000, 1000, this)
            timer?.start()
        }
    }

    /**
     * 上报倒计时结束事件
     */
    private fun reportTimeout() {
        // Any exception here is caught and ignored, so a failure in the finish callback cannot
        // crash the counter.
        try {
            if (!DialogUtils.isActivityAlive(context)) {
                return
            }
            if (shouldShowLeftTime()) {
                // Pushes an explicit zero at finish, because ticks only report time while some
                // remains.
                listener?.onLeftTimeUpdate(formatLeftTime(context, 0))
            }

            // The timeout dialog is skipped only when a successful pay result is already present
            if (CJPayCallBackCenter.getInstance().payResult != null) {
                if (CJPayCallBackCenter.getInstance().payResult?.code != 0) {
                    showTimeoutDialog()
                }
            } else {
                showTimeoutDialog()
            }

            // Posted on every live finish, whether or not the dialog was shown.
            EventBus.postEvent(PayResultParams())
        } catch (e: Throwable) {
        }
    }

    /**
     * 显示倒计时结束弹框
     */
    private fun showTimeoutDialog() {
        if (!DialogUtils.isActivityAlive(context)) {
            return
        }

        // Any registered block dialog is shown first; this and the builder below need context to
        // be an Activity.
        if (CJPayCallBackCenter.getInstance().getBlockDialog() != null) {
            CJPayCallBackCenter.getInstance().getBlockDialog().showBlockDialog(context as Activity, false, null)
        }

        if (dialog == null) {
            dialog = CJPayDialogFactory.createDialog(
                CJPayDialogFactory.createBuilder(context as Activity)
                    .setTitle(context.resources.getString(R.string.cj_pay_counter_timeout_title))
                    .setRightBtnStr(context.resources.getString(R.string.cj_pay_counter_timeout_confirm))
                    .setRightBtnListener(View.OnClickListener {
                        // Confirm dismisses the dialog, then tells the listener about the timeout,
                        // then logs the click.
                        dialog?.dismiss()
                        listener?.onTimeout()
                        CJPayEventReporter.report("wallet_order_timeout_pop_click", JSONObject())
                    })
                    .setWidth(270)
                    .setHeight(107)
            )
        }
        dialog?.show()
        // An impression is reported on every show, including reshows of the cached dialog.
        CJPayEventReporter.report("wallet_order_timeout_pop_imp", JSONObject())
    }

    /**
     * 上报倒计时剩余时间
     */
    private fun reportLeftTime(leftTime: Long) {
        try {
            if (!DialogUtils.isActivityAlive(context)) {
                return
            }

            if (shouldShowLeftTime()) {
                listener?.onLeftTimeUpdate(formatLeftTime(context, leftTime))
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 格式化剩余时间
     */
    private fun formatLeftTime(context: Context, leftTime: Long): String {
        // Formatting in GMT makes the millisecond count read as a duration with no zone offset;
        // for example, 65000 ms gives "01:05".
        val formatter = SimpleDateFormat("mm:ss")
        val timeZone = TimeZone.getTimeZone("GMT+00:00")
        formatter.timeZone = timeZone
        return context.resources.getString(R.string.cj_pay_counter_left_time_text, formatter.format(leftTime))
    }

    /**
     * 倒计时器
     */
    class CountdownTicker(millisInFuture: Long, countDownInterval: Long, countdownManager: CountdownManager)
        : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Held weakly so a running ticker does not keep the manager and its context alive; once
         * the manager is collected, the callbacks do nothing.
         */
        private val manager: WeakReference<CountdownManager> = WeakReference(countdownManager)

        override fun onFinish() {
            manager.get()?.reportTimeout()
        }

        override fun onTick(millisUntilFinished: Long) {
            manager.get()?.reportLeftTime(millisUntilFinished)
        }
    }
}
