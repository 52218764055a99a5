/*
 * Records one trace event as a trace string, a sub string and an event code. Creation time, a
 * sequence id, the pid, tid and thread name are filled in only when PoolUtil.isDebug() is true,
 * while the process name is read every time. Points move between processes through Parcel using a
 * fixed field order. The nested CREATOR class both rebuilds points from a Parcel and holds the
 * logic that maps event codes to one-letter names and decides which codes are shown.
 */
package com.bytedance.bdp.appbase.base.bdptask

import android.os.Parcel
import android.os.Parcelable
import android.os.Process

import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.concurrent.atomic.AtomicLong

/**
 * 任务的一些基础信息，用于traceLog
 */
class TracePoint(@JvmField val trace: String, @JvmField val sub: String, @JvmField val event: Int) : Parcelable {
    /**
     * Epoch milliseconds at creation in debug mode, otherwise 0; getEventKey measures elapsed time
     * from this value.
     */
    var time: Long = 0
        private set
    var pointId: Long = 0
        private set

    var pid = 0
        private set
    var pName: String = ""
        private set

    var tid = 0
        private set
    var tName: String = ""
        private set

    init {
        time = if (PoolUtil.isDebug()) System.currentTimeMillis() else 0
        // The counter is shared by every instance and starts at 1000, so debug points get 1000,
        // 1001 and so on in creation order; outside debug the id is 0 and the counter is
        // untouched.
        pointId = if (PoolUtil.isDebug()) SCH_ID.getAndIncrement() else 0
        pid = if (PoolUtil.isDebug()) Process.myPid() else 0
        // Unlike the other fields, pName is read from ProcessUtil whether or not debug is on.
        pName = ProcessUtil.getCurSimpleProcessName(BdpBaseApp.getApplication())
        tid = if (PoolUtil.isDebug()) Process.myTid() else 0
        tName = if (PoolUtil.isDebug()) {
            Thread.currentThread().name
        } else {
            ""
        }
    }

    fun getEventKey(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 10977)
        if (result.isSupported) {
            return result.result as String
        }
        val tag = getEventKeyName()
        // Only SCH points carry elapsed time; for example, an SCH point with id 1005 that was
        // created 40 ms ago yields "S.1005#40".
        return if (event == SCH) {
            val subTime = System.currentTimeMillis() - time
            "$tag#$subTime"
        } else {
            tag
        }
    }

    fun getEventKeyName(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 10975)
        if (result.isSupported) {
            return result.result as String
        }
        // For example, RUN with pointId 1000 gives "R.1000"; an unknown code gives ".1000",
        // because getEventName returns an empty string.
        return getEventName(event) + "." + pointId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(parcel, flags), this, changeQuickRedirect, false, 10976).isSupported) {
            return
        }
        // The write order must match the read order in the Parcel constructor field by field, or
        // values land in the wrong fields.
        parcel.writeString(trace)
        parcel.writeString(sub)
        parcel.writeInt(event)
        parcel.writeLong(time)
        parcel.writeLong(pointId)
        parcel.writeInt(pid)
        parcel.writeString(pName)
        parcel.writeInt(tid)
        parcel.writeString(tName)
    }

    override fun describeContents(): Int {
        return 0
    }

    @androidx.annotation.Keep
    class CREATOR : Parcelable.Creator<TracePoint> {
        /**
         * Exposes the companion's private id counter through the nested class.
         */
        val SCH_ID: AtomicLong
            get() {
                val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 10972)
                if (result.isSupported) {
                    return result.result as AtomicLong
                }
                return TracePoint.SCH_ID
            }

        override fun newArray(size: Int): Array<TracePoint?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): TracePoint {
            val result = PatchProxy.proxy(arrayOf<Any?>(parcel), this, changeQuickRedirect, false, 10971)
            if (result.isSupported) {
                return result.result as TracePoint
            }
            return TracePoint(parcel)
        }

        /**
         * 获取具体事件名称
         */
        fun getEventName(event: Int): String {
            return when (event) {
                RUN -> "R"
                EVE_I -> "I"
                SCH -> "S"
                EVE_D -> "D"
                else -> ""
            }
        }

        /**
         * 判断具体事件是否可显示
         */
        fun isEnable(event: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 10970)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // RUN and EVE_I are always shown, SCH and EVE_D only in debug mode, and any other code
            // never.
            return when (event) {
                RUN -> true
                EVE_I -> true
                SCH -> PoolUtil.isDebug()
                EVE_D -> PoolUtil.isDebug()
                else -> false
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val CREATOR: CREATOR = CREATOR()

        private val SCH_ID = AtomicLong(1000)

        /**
         * trace事件点命名
         */
        const val RUN = 0x01
        const val EVE_I = 0x02
        const val SCH = 0x03
        const val EVE_D = 0x04

        /**
         * 获取具体事件名称
         */
        @JvmStatic
        fun getEventName(event: Int): String {
            val result = PatchProxy.proxy(arrayOf<Any?>(event), null, changeQuickRedirect, true, 10974)
            if (result.isSupported) {
                return result.result as String
            }
            // Both the companion and CREATOR give the same answers, because the companion
            // delegates to the single CREATOR instance.
            return CREATOR.getEventName(event)
        }

        /**
         * 判断具体事件是否可显示
         */
        @JvmStatic
        fun isEnable(event: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(event), null, changeQuickRedirect, true, 10973)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return CREATOR.isEnable(event)
        }
    }

    /**
     * The primary constructor and init run first; in debug mode this consumes one id from SCH_ID
     * and reads the current process. The values read afterwards then replace every field that init
     * set. Null strings become empty strings.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString()
            ?: "", parcel.readInt()) {
        time = parcel.readLong()
        pointId = parcel.readLong()
        pid = parcel.readInt()
        pName = parcel.readString() ?: ""
        tid = parcel.readInt()
        tName = parcel.readString() ?: ""
    }
}
