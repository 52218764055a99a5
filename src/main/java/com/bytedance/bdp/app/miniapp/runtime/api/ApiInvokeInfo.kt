/*
 * Holds an API call's name and sync flag, plus mutable whitelist and background-blocking switches.
 */
package com.bytedance.bdp.app.miniapp.runtime.api

data class ApiInvokeInfo(
    val apiName: String, val isSync: Boolean
) {
    var isWhiteListApi: Boolean = false
    var blockWhenBackground = true // 后台阻断开关，默认开启
    var interceptWhenBackgroundOverLimitTime: Boolean = false // 超时拦截开关
}
