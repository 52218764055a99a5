/*
 * Handler subclass that, when BdpTrace.isTraceEnable is set, carries a trace chain from the point
 * a message is sent to the point it is handled. sendMessageAtTime replaces the message data with a
 * new Bundle holding the original data, an event name, and a copy of the sender's trace list plus
 * one new point. dispatchMessage unpacks that Bundle, restores the original data and wraps the
 * normal dispatch in BdpPool.directRun under a trace name. The post and postAtTime overloads let
 * callers supply the event name. With tracing off, each path falls back to plain Handler
 * behaviour, and each method first consults PatchProxy.proxy.
 */
package com.bytedance.bdp.appbase.base.bdptask

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.LinkedList
import java.util.concurrent.Callable

@SuppressLint("HandlerLeak")
open class BdpHandler : Handler {

    // region modify for redirect
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Key under which sendMessageAtTime keeps the sender's original data Bundle, so
         * dispatchMessage can put it back before handlers see the message.
         */
        private const val MSG_ORIGIN_DATA_KEY = "__origin_bdp_handler_data__"
        /**
         * Holds the event name used both in the send-side trace point and in the dispatch trace
         * name.
         */
        private const val MSG_TRACE_EVENT_KEY = "__trace_point_event_name__"
        /**
         * Holds the trace list captured at send time, stored as a parcelable ArrayList of
         * TracePoint.
         */
        private const val MSG_PRE_TRACE_LIST_KEY = "__pre_trace_point_list__"
    }
    // endregion

    constructor() : super()

    constructor(callback: Callback) : super(callback)

    constructor(looper: Looper) : super(looper)

    constructor(looper: Looper, callback: Callback) : super(looper, callback)

    /**
     * Optional label appended to the "SdMsg" and "HdMsg" prefixes; null or empty gives the bare
     * prefix.
     */
    @JvmField
    var name: String? = null

    /**
     * Builds the fallback event name when the sender gave none. For example, a message with
     * what=5, arg1=2 and a target yields " what=5 arg1=2 target=<handler class> }". A message with
     * no target is described as a barrier using arg1.
     */
    private fun msgToString(msg: Message): String {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(msg), this, changeQuickRedirect, false, 10689)
        //endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as String
        } else {
            val b = StringBuilder()
            if (msg.target != null) {
                if (msg.callback != null) {
                    b.append(" callback=")
                    b.append(msg.callback.javaClass.name)
                } else {
                    b.append(" what=")
                    b.append(msg.what)
                }

                if (msg.arg1 != 0) {
                    b.append(" arg1=")
                    b.append(msg.arg1)
                }

                if (msg.arg2 != 0) {
                    b.append(" arg2=")
                    b.append(msg.arg2)
                }

                if (msg.obj != null) {
                    b.append(" obj=")
                    b.append(msg.obj)
                }

                b.append(" target=")
                b.append(msg.target.javaClass.name)
            } else {
                b.append(" barrier=")
                b.append(msg.arg1)
            }

            b.append(" }")
            b.toString()
        }
    }

    override fun dispatchMessage(msg: Message) {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(msg), this, changeQuickRedirect, false, 10690)
        //endregion modify for redirect
        if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            if (!BdpTrace.isTraceEnable) {
                super.dispatchMessage(msg)
            } else {
                // peekData does not create a Bundle, so a message sent without data yields null
                // for all three values here.
                val data = msg.peekData()
                val peekData = data?.getBundle(MSG_ORIGIN_DATA_KEY)
                val currEventName = data?.getString(MSG_TRACE_EVENT_KEY, null)
                val traceList = data?.getParcelableArrayList<TracePoint>(MSG_PRE_TRACE_LIST_KEY)
                val preTraceList = traceList?.let { LinkedList<TracePoint>(it) }

                // Only messages wrapped by sendMessageAtTime carry the event key. For those, the
                // wrapper is swapped back for the original data, which is null if the sender
                // attached none.
                if (data?.containsKey(MSG_TRACE_EVENT_KEY) == true) {
                    msg.data = peekData
                }
                val name = name
                val threadName = if (name.isNullOrEmpty()) {
                    "HdMsg"
                } else {
                    "HdMsg_" + this.name
                }
                // currEventName is interpolated even when null, giving for example "HdMsg:null".
                val traceName = "$threadName:$currEventName"
                // The real dispatch is handed to BdpPool.directRun together with the trace name
                // and the trace list captured when the message was sent.
                BdpPool.directRun(traceName, preTraceList, Callable {
                    super.dispatchMessage(msg)
                })
            }
        }
    }

    fun post(currEventName: String?, r: Runnable): Boolean {

        //region modify for redirect
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy(arrayOf(currEventName, r), this, changeQuickRedirect, false, 10691)
        //endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as Boolean
        } else {
            if (!BdpTrace.isTraceEnable) {
                post(r)
            } else {
                // A null event name skips the tracing path and posts the Runnable as plain post
                // would.
                val eventName = currEventName ?: return post(r)
                // Message.obtain with a Runnable sets it as the callback, so dispatch runs r. The
                // event name goes into msg.data, where sendMessageAtTime will find it.
                val msg = Message.obtain(this, r)
                val data = msg.data
                data?.putString(MSG_TRACE_EVENT_KEY, eventName)
                // sendMessage reaches the overridden sendMessageAtTime, which wraps this data.
                sendMessage(msg)
            }
        }
    }

    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        //region modify for redirect
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy(arrayOf(msg, uptimeMillis), this, changeQuickRedirect, false, 10693)
        //endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as Boolean
        } else {
            if (BdpTrace.isTraceEnable) {
                // post, sendMessage and sendMessageDelayed on Handler all pass through here, so a
                // single wrapping step covers them.
                run {
                    val traceList = LinkedList<TracePoint>()
                    // The sender's current trace points are copied into a new list, so later
                    // changes to the source list do not alter what this message carries.
                    BdpTrace.getTraceList()?.let { traceList.addAll(it) }

                    val newData = Bundle()
                    msg.peekData()?.let {
                        newData.putBundle(MSG_ORIGIN_DATA_KEY, it)
                    }
                    // An event name set by post or postAtTime wins; otherwise msgToString
                    // describes the message.
                    val event = msg.peekData()?.getString(MSG_TRACE_EVENT_KEY, null) ?: msgToString(msg)
                    newData.putString(MSG_TRACE_EVENT_KEY, event)

                    val threadName = if (this.name.isNullOrEmpty()) {
                        "SdMsg"
                    } else {
                        "SdMsg_" + this.name
                    }
                    // For a handler named "ui" with a what=5 message, the point is named
                    // "SdMsg_ui: what=5 … }".
                    PoolUtil.appendTrace(traceList, TracePoint("$threadName:$event", "", 3))
                    newData.putParcelableArrayList(MSG_PRE_TRACE_LIST_KEY, ArrayList(traceList))

                    // From here until dispatchMessage restores it, the original data lives only
                    // inside the wrapper.
                    msg.data = newData
                }
            }
            super.sendMessageAtTime(msg, uptimeMillis)
        }
    }

    fun postAtTime(currEventName: String?, r: Runnable, uptimeMillis: Long): Boolean {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(currEventName, r, uptimeMillis), this, changeQuickRedirect, false, 10692);
        //endregion modify for redirect
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean;
        } else {
            if (!BdpTrace.isTraceEnable) {
                return postAtTime(r, uptimeMillis)
            } else {
                // As in post, a null name falls back to plain postAtTime. Otherwise the event name
                // rides in msg.data into sendMessageAtTime, which wraps it with the trace list.
                val eventName = currEventName ?: return postAtTime(r, uptimeMillis)
                val msg = Message.obtain(this, r)
                val data = msg.data
                data?.putString(MSG_TRACE_EVENT_KEY, eventName)
                return sendMessageAtTime(msg, uptimeMillis)
            }
        }
    }
}
