/*
 * Base class for a shortcut process chain that owns a handler on the given looper, whose messages
 * go to the subclass's handleMessage, plus a list of process steps. proceed stores the result
 * callback, and sendMessage and removeMessage schedule and cancel timed events on the handler.
 * callbackSuccess and callbackFail report to that callback and then call onRelease, so proceed
 * must run first for results to reach anyone.
 */
package com.bytedance.bdp.appbase.service.shortcut.chain

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.service.shortcut.processer.AbstractProcess
import com.bytedance.bdp.appbase.util.RomUtil
import java.util.ArrayList
import java.util.UUID

/**
 * 自定义流程链的抽象类
 * 它会负责收容shortcut_task流程的handler，与流程链的初始化。
 * 在结束的时候，callback结果
 */
abstract class AbstractProcessChain(public val context: BdpAppContext,
                                             public val request: ShortcutRequest,
                                             looper: Looper) {

    private val sTAG = "AbstractProcessChain"
    public var mRomInfo: RomUtil.RomEntity?=null
    internal val mProcessList: MutableList<AbstractProcess> = ArrayList()
    internal val handler: BdpHandler = BdpHandler(looper, Handler.Callback {
        this.handleMessage(it)
    })

    /**
     * 在主线程回调展示dialog
     */
    fun callbackShowDialogOnUIThread() {
        // Always posts to the main thread whatever looper the chain uses, and mCallback is read
        // when the posted block runs, not when it is posted.
        BdpPool.runOnMain {
            mCallback?.onShowDialog()
        }
    }
    internal var mCallback: Callback? = null

    abstract fun handleMessage(msg: Message): Boolean

    public abstract fun onCompleted(type: ResultType, entity: Any?)
    public abstract fun onRelease()

    /**
     * Random UUID fixed at construction, distinct for each chain instance.
     */
    public val id: String = UUID.randomUUID().toString()

    open public fun proceed(callback: Callback?) {
        this.mCallback = callback
    }

    /**
     * 释放handler中的所有消息
     */
    public fun releaseHandler() {
        try {
            // A null token removes every pending message and callback on this handler, including
            // all those queued by sendMessage.
            handler.removeCallbacksAndMessages(null);
        }catch (e:Exception){
            BdpLogger.e(sTAG,e)
            BdpLogger.logOrThrow(sTAG,"release with exception:",e)
        }
    }

    /**
     * 回调成功
     */
    fun callbackSuccess(entity: ShortcutResultCallback.ShortcutInfo?) {
        mCallback?.onSuccess(entity)
        // onRelease runs even when mCallback is null, so a chain with no callback is still
        // released.
        onRelease()
    }

    /**
     * 移除指定的handler事件
     */
    fun removeMessage(what: Int) {
        handler.removeMessages(what)
    }

    /**
     * 回调失败
     */
    fun callbackFail(type: ResultType) {
        mCallback?.onFail(type)
        onRelease()
    }

    /**
     * 发送message
     */
    fun sendMessage(what: Int, timeOut: Long) {
        // Message.obtain takes a pooled message targeted at this handler; e.g. sendMessage(1,
        // 3000) delivers what=1 to handleMessage about 3 s later unless removeMessage(1) or
        // releaseHandler runs first.
        handler.sendMessageDelayed(Message.obtain(handler, what), timeOut)
    }

    public abstract class Callback {

        /**
         * Optional hook with an empty default, reached only through callbackShowDialogOnUIThread.
         */
        open public fun onShowDialog() {}
        abstract public fun onSuccess(shortcutInfo: ShortcutResultCallback.ShortcutInfo?)
        abstract public fun onFail(resultType: ResultType)
    }
}
