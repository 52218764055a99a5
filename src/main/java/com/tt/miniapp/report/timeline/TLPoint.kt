package com.tt.miniapp.report.timeline

import android.os.SystemClock
import org.json.JSONObject

/**
 * @Description: 耗时线里的一个点
 *
 */
class TLPoint(@JvmField val name: String) {

    // 类型
    @JvmField
    var tlType: Int = 16777215
    // 当前时间
    @JvmField
    val timestamp: Long = System.currentTimeMillis()
    // 系统启动后经过的时间
    @JvmField
    val cpuTime: Long = SystemClock.elapsedRealtime()
    // 扩展信息
    @JvmField
    var extra: JSONObject? = null

}
