/*
 * Defines the callback for an asynchronous blank-screen check and the result object passed to it.
 * The flags success, isBlank and isPureColor are fixed at construction. pureColorArgb,
 * colorCounts, duration and errMsg are mutable and filled in afterwards. Both the colorCounts
 * setter and toString consult PatchProxy first and run their own body only when it does not report
 * support.
 */
package com.bytedance.bdp.app.miniapp.ttwebview

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

interface IBdpTTWebBlankDetectListener {
    /**
     * isBlank and isPureColor default to false, so a failed run can be built from success = false
     * alone.
     */
    class TTWebViewBlankDetectResult(success: Boolean,isBlank: Boolean = false, isPureColor: Boolean = false) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * 是否执行成功
         */
        @JvmField
        val success: Boolean

        /**
         * 是否白屏
         */
        @JvmField
        val isBlank: Boolean

        /**
         * 检测过程中是否视为纯色
         */
        @JvmField
        val isPureColor: Boolean

        /**
         * 纯色的颜色值
         */
        var pureColorArgb: Int? = null

        /**
         * 颜色统计信息
         */
        var colorCounts = ""
            set(value) {
                // When the proxy reports support, the assignment is skipped and colorCounts keeps
                // its previous value.
                val patchProxyResult = PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 10319)
                if (patchProxyResult.isSupported) {
                    return
                }
                field = value
            }

        /**
         * 执行时间
         */
        var duration: Long = 0

        /**
         * 错误信息
         */
        var errMsg: String? = null

        init {
            this.success = success
            this.isBlank = isBlank
            this.isPureColor = isPureColor
        }

        /**
         * For example, a fresh TTWebViewBlankDetectResult(false) prints success=false,
         * isBlank=false, isPureColor=false, pureColorArgb=null, colorCounts='', duration=0,
         * errMsg=null.
         */
        override fun toString(): String {
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10320)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as String
            } else "TTWebViewBlankDetectResult(success=" + success + ", isBlank=" + isBlank + ", isPureColor=" + isPureColor + ", pureColorArgb=" + pureColorArgb + ", colorCounts='" + colorCounts + '\'' + ", duration=" + duration + ", errMsg=" + errMsg + ')'
        }
    }

    fun onDetectResult(result: TTWebViewBlankDetectResult)
}
