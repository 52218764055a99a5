/*
 * Runs one home-screen shortcut install request as a chain of processors driven by messages on a
 * handler, with a time limit. proceed posts the start message at once, arms a 3-second timeout and
 * starts watching for the system shortcut dialog. When that dialog shows, the limit grows to 20
 * seconds. If the dialog hides while the chain is still processing, the request counts as a user
 * cancel. Every outcome goes through onCompleted, which marks the chain completed, drops any
 * pending timeout, reports the result and calls back. onRelease releases the processors, stops the
 * watcher and releases the handler after a short delay.
 */
package com.bytedance.bdp.appbase.service.shortcut.chain

import android.app.Application
import android.os.Looper
import android.os.Message
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.shortcut.ShortcutEventReporter
import com.bytedance.bdp.appbase.service.shortcut.SystemShortcutDialogWatcher
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.service.shortcut.processer.ProcessInstall
import com.bytedance.bdp.appbase.service.shortcut.processer.ProcessPermission
import com.bytedance.bdp.appbase.service.shortcut.processer.ProcessPrepare
import com.bytedance.bdp.appbase.service.shortcut.processer.ProcessStatusCheck
import com.bytedance.bdp.appbase.service.shortcut.supprot.CustomShortcutManagerCompat
import com.bytedance.bdp.bdpbase.util.StackUtil

/**
 * 安装桌面快捷方式的ProcessChain
 *
 * 处理流程
 * 依次执行 ProcessPrepare、ProcessPermission、ProcessStatusCheck、ProcessInstall，
 * 超时后检查快捷方式是否已存在，据此回调成功或超时。
 */
class ProcessChainInstall(context: BdpAppContext, request: ShortcutRequest, looper: Looper)
    : AbstractProcessChain(context, request, looper) {

    /**
     * Message codes for handleMessage and values for status; the durations are delays in
     * milliseconds passed to sendMessage and postDelayed.
     */
    companion object {
        private const val MESSAGE_START = 1000
        const val MESSAGE_TIME_OUT = 1001
        const val MESSAGE_DIALOG_CHECK = 1002
        const val MESSAGE_RELEASE = 1003
        const val STATUS_INIT = 0
        const val STATUS_PROCESSING = 1
        const val STATUS_CHECK = 2
        const val STATUS_COMPLETED = 3
        /**
         * Used both as the wait after the system dialog hides and as the delay before the handler
         * is released.
         */
        private const val TIME_OUT_DURATION_SHORT: Long = 500

        /**
         * First timeout, armed by proceed.
         */
        private const val TIME_OUT_DURATION_MIDDLE: Long = 3000

        /**
         * Timeout used once the system dialog is visible, so the user has time to respond.
         */
        private const val TIME_OUT_DURATION_LONG: Long = 20000
    }

    private val sTAG = "ProcessChainInstall"

    /**
     * Read and written only through the synchronized status accessors, since the start message,
     * the hide check and onCompleted all change or test it.
     */
    private var mStatus = STATUS_INIT

    var status: Int
        get() {
            synchronized(this) {
                return mStatus
            }
        }
        set(value) {
            synchronized(this) {
                mStatus = value
            }
        }

    @Volatile
    private var mSystemDialogShow = false

    private var mSystemShortcutDialogWatcher: SystemShortcutDialogWatcher? = null

    /**
     * Makes sure the guide dialog is requested at most once per chain, even if both
     * MESSAGE_DIALOG_CHECK and a failing onCompleted reach handleGuideDialog.
     */
    private var mHasShowGuideDialog = false
    private fun handleGuideDialog() {
        if (mSystemDialogShow) {
            //系统弹窗显示，避免出现两个dialog
            return
        }
        //需要展示授权Dialog
        if (request.isShowGuideDialog && !mHasShowGuideDialog) {
            mHasShowGuideDialog = true
            callbackShowDialogOnUIThread()
        }
    }

    /**
     * The watcher is created once and reused, and it is pointed at whichever activity is current
     * at call time.
     */
    private fun watchSystemDialog() {
        if (mSystemShortcutDialogWatcher == null) {
            mSystemShortcutDialogWatcher = SystemShortcutDialogWatcher()
        }
        mSystemShortcutDialogWatcher?.setTargetActivity(context.currentActivity)
        mSystemShortcutDialogWatcher?.startWatch(
            context.applicationContext,
            object : SystemShortcutDialogWatcher.OnDialogStateChangedListener {
                override fun onShow() {
                    mSystemDialogShow = true
                    // Replaces the remaining part of the 3-second limit with a full 20 seconds
                    // from now.
                    removeAndSendTimeoutMessage(TIME_OUT_DURATION_LONG)
                }

                override fun onHide() {
                    mSystemDialogShow = false
                    // The pending timeout is removed, and the delayed check below decides the
                    // outcome instead; no new timeout is armed here.
                    handler.removeMessages(MESSAGE_TIME_OUT)
                    //delay 500ms 后再检查状态
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            // If the install finished within the 500 ms, onCompleted has already
                            // set STATUS_COMPLETED, so this does nothing.
                            if (status == STATUS_PROCESSING) {
                                //系统弹窗已隐藏但仍在处理中，视为用户取消
                                onCompleted(ResultType.USER_CANCEL, null)
                            }
                        }
                    }, TIME_OUT_DURATION_SHORT)
                }
            })

    }


    /**
     * Processors are released before the list is cleared, and the handler itself is released 500
     * ms later through MESSAGE_RELEASE instead of right away.
     */
    override fun onRelease() {
        for (mProcess in mProcessList) {
            mProcess.onRelease()
        }
        mProcessList.clear()
        mSystemShortcutDialogWatcher?.stopWatch(context.applicationContext)
        sendMessage(MESSAGE_RELEASE, TIME_OUT_DURATION_SHORT)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MESSAGE_START -> {
                // The chain becomes PROCESSING only here, so the hide check cannot cancel a chain
                // that has not started.
                status = STATUS_PROCESSING
                proceedInternal()
            }
            MESSAGE_TIME_OUT -> {
                // 这里校验一下快捷方式是否已经存在
                if (CustomShortcutManagerCompat.getShortcutState(context.applicationContext, request.shortcutEntity).exist) {
                    onCompleted(ResultType.INSTALL_SUCCESS, null)
                } else {
                    onCompleted(ResultType.TIME_OUT, null)
                }
            }
            MESSAGE_DIALOG_CHECK -> {
                handleGuideDialog()
            }
            MESSAGE_RELEASE -> {
                releaseHandler()
            }
        }
        return false
    }

    override fun proceed(callback: AbstractProcessChain.Callback?) {
        super.proceed(callback)
        // The start runs through the handler with no delay, and the 3-second timeout is armed at
        // the same moment.
        sendMessage(MESSAGE_START, 0)
        sendMessage(MESSAGE_TIME_OUT, TIME_OUT_DURATION_MIDDLE)
        watchSystemDialog()
    }

    private fun removeAndSendTimeoutMessage(timeout: Long) {
        handler.removeMessages(MESSAGE_TIME_OUT)
        sendMessage(MESSAGE_TIME_OUT, timeout)
    }

    override fun onCompleted(type: ResultType, obj: Any?) {
        BdpLogger.d(sTAG, "onCompleted$type")
        // Setting COMPLETED first turns any pending hide check into a no-op.
        status = STATUS_COMPLETED
        if (handler.hasMessages(MESSAGE_TIME_OUT)) {
            handler.removeMessages(MESSAGE_TIME_OUT)
        }

        when (type) {
            ResultType.NATIVE_EXCEPTION, ResultType.FEATURE_UNSUPPORTED, ResultType.ROM_PERMISSION_DENY, ResultType.INSTALL_FAIL, ResultType.DEVICE_UNSUPPORTED, ResultType.PERMISSION_DENY, ResultType.TIME_OUT, ResultType.USER_CANCEL, ResultType.PROCESS_FINISH -> {
                // A stack summary is added to the reported value only when obj is a Throwable;
                // otherwise only type.value is reported.
                val stack = if (obj is Throwable) {
                    StackUtil.getStackInfoFromThrowable(obj, 0, 5)
                } else ""
                // 上报失败埋点
                if (type != ResultType.USER_CANCEL) {
                    ShortcutEventReporter.reportResult(
                            context,
                            "fail",
                            type.value + stack,
                            ShortcutEventReporter.getTriggerType(request.requestCaller),
                            "shortcut")
                } else {
                    ShortcutEventReporter.reportResult(
                            context,
                            "cancel",
                            type.value + stack,
                            ShortcutEventReporter.getTriggerType(request.requestCaller),
                            "shortcut")
                }

                //用户点击取消时和超时时不再弹窗
                if (!(type == ResultType.USER_CANCEL || type == ResultType.TIME_OUT)) {
                    //其余异常类失败，需要弹窗
                    handleGuideDialog()
                }
                callbackFail(type)
            }
            // An existing shortcut that needs an update, or an identical one, is reported as a
            // success, like a fresh install.
            ResultType.NEED_UPDATE, ResultType.SAME_SHORTCUT, ResultType.INSTALL_SUCCESS -> {
                // 上报成功埋点
                ShortcutEventReporter.reportResult(
                        context,
                        "success",
                        type.value,
                        ShortcutEventReporter.getTriggerType(request.requestCaller),
                        "shortcut")
                callbackSuccess(null)
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * The chain is built from its end: each processor gets its successor, and install gets null as
     * the last one. The list keeps run order for onRelease.
     */
    private fun proceedInternal() {
        try {
            BdpLogger.d(sTAG, "current thread:" + Thread.currentThread().name)
            val install = ProcessInstall(this, null)
            val check = ProcessStatusCheck(this, install)
            val permission = ProcessPermission(this, check)
            val prepare = ProcessPrepare(this, permission)
            mProcessList.add(prepare)
            mProcessList.add(permission)
            mProcessList.add(check)
            mProcessList.add(install)
            prepare.proceed(null)
        } catch (e: Exception) {
            BdpLogger.e(sTAG, e)
            onCompleted(ResultType.NATIVE_EXCEPTION, e)
        }
    }
}
