/*
 * Outcome callback for map operations, with an optional hook for when an animation ends.
 */
package com.bytedance.bdp.serviceapi.defaults.map.listener

interface BdpMapCallback {
    fun onSuccess()
    fun onFail(fail: Fail)
    fun animationEnd() { }

    enum class Fail {
        MARKER_ID_INVALID, // 标记号无效
        MULTI_CALL, //重复调用
        PATH_INVALID, // 路径无效
    }
}
