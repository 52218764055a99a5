/*
 * Gives access to a LinkedList of TracePoint that PoolUtil.sThreadTrace.get() returns, and passes
 * it to PoolUtil helpers that copy, format or extend it. Each method first calls PatchProxy.proxy
 * with its arguments and an int key. When the result reports isSupported, the method returns that
 * result, or simply returns, and skips its body. When no list is stored, the getters return null
 * and the appenders return false or do nothing. isTraceEnable gates only appendTrace(String,
 * String?).
 */
package com.bytedance.bdp.appbase.base.bdptask

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.LinkedList

object BdpTrace {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    //是否允许产生线程堆栈调用链Trace，默认跟随isTraceDebug()
    var isTraceEnable: Boolean = isTraceDebug()
        @JvmStatic get
        /**
         * The setter is private, so the value changes only through setTraceEnable, which keeps it
         * true whenever isTraceDebug() is true.
         */
        private set

    @JvmStatic
    internal fun getTraceList(): LinkedList<TracePoint>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 10914)
        if (result.isSupported) {
            return result.result as LinkedList<TracePoint>?
        }
        // Every other method here reads the list through this one, so a null here makes all of
        // them fall back to their null, false or no-op result.
        return PoolUtil.sThreadTrace.get()
    }

    @JvmStatic
    fun isTraceDebug(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 10918)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return PoolUtil.isDebug()
    }

    @JvmStatic
    fun copyTraceList(): LinkedList<TracePoint>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 10915)
        if (result.isSupported) {
            return result.result as LinkedList<TracePoint>?
        }
        // LinkedList(Collection) copies the element references into a new list, so callers can add
        // or remove entries without changing the stored list; the TracePoint objects themselves
        // are shared.
        return getTraceList()?.let {
            LinkedList<TracePoint>(it)
        }
    }

    @JvmStatic
    fun getSimpleTrace(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 10912)
        if (result.isSupported) {
            return result.result as String?
        }
        return getTraceList()?.let(PoolUtil::getSimpleTrace)
    }

    @JvmStatic
    fun getTraceString(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 10919)
        if (result.isSupported) {
            return result.result as String?
        }
        return getTraceList()?.let(PoolUtil::getTraceString)
    }

    @JvmStatic
    fun appendTrace(point: TracePoint): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(point), null, changeQuickRedirect, true, 10910)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returns true only when a list exists; unlike the String overload, this one does not
        // check isTraceEnable.
        return getTraceList()?.let {
            PoolUtil.appendTrace(it, point)
            true
        } ?: false
    }

    @JvmStatic
    fun appendTraceList(list: List<TracePoint>) {
        if (PatchProxy.proxy(arrayOf<Any?>(list), null, changeQuickRedirect, true, 10920).isSupported) {
            return
        }
        getTraceList()?.let { originList ->
            val last = list.size - 1
            for (i in last downTo 0) {
                PoolUtil.appendTrace(originList, list[i])
            }
        }
    }

    @JvmStatic
    fun insertTraceListLast(list: List<TracePoint>) {
        if (PatchProxy.proxy(arrayOf<Any?>(list), null, changeQuickRedirect, true, 10917).isSupported) {
            return
        }
        getTraceList()?.let { originList ->
            PoolUtil.insertTraceLast(originList, list)
        }
    }

    @JvmStatic
    fun sectionPoint(point: TracePoint) {
        if (PatchProxy.proxy(arrayOf<Any?>(point), null, changeQuickRedirect, true, 10921).isSupported) {
            return
        }
        // This checks PoolUtil.isDebug() directly rather than isTraceEnable, and it closes the
        // section as soon as it opens it for point.
        if (PoolUtil.isDebug()) {
            PoolUtil.beginSection(point)
            PoolUtil.endSection()
        }
    }

    fun setTraceEnable(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (enable) 1 else 0).toByte()), this, changeQuickRedirect, false, 10913).isSupported) {
            return
        }
        // Debug mode forces true, so the argument matters only outside debug; for example,
        // setTraceEnable(false) still leaves it true when isTraceDebug() returns true.
        isTraceEnable = if (isTraceDebug()) true else enable
    }

    @JvmStatic
    fun addNewPointToList(originList: LinkedList<TracePoint>, point: TracePoint) {
        if (PatchProxy.proxy(arrayOf<Any?>(originList, point), null, changeQuickRedirect, true, 10916).isSupported) {
            return
        }
        PoolUtil.addNewPointToList(originList, point)
    }

    @JvmStatic
    fun appendTrace(trace: String, sub: String?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(trace, sub), null, changeQuickRedirect, true, 10911)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!isTraceEnable) {
            return false
        }
        return getTraceList()?.let {
            // A null sub is stored as an empty string, and the point is always tagged EVE_I.
            PoolUtil.appendTrace(it, TracePoint(trace, sub ?: "", TracePoint.EVE_I))
            true
        } ?: false
    }
}
