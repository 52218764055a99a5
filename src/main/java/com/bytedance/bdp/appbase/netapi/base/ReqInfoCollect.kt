/*
 * Mutable record of one request's network, timing, payload and connection details, keyed by a
 * fixed apiName. Every other field starts at a placeholder value.
 */
package com.bytedance.bdp.appbase.netapi.base

class ReqInfoCollect(
    val apiName: String
) {
    /**
     * Text fields default to unknown and netAvailable defaults to true, rather than null.
     */
    var netLib: String = "unknown"
    var netType: String = "unknown"
    var netAvailable: Boolean = true
    /**
     * -1: unknown
     */
    var httpClientType: Int = -1
    //网络耗时、状态信息、错误码
    var startUpTime: Long = 0
    var createTime: Long = 0

    //上下文信息
    var xTTLogId: String? = null
    var trace: String? = null

    /**
     * These fields are nullable and default to null, unlike the Int durations below, which default
     * to 0.
     */
    var netCode: Int? = null
    var netMsg: String? = null
    var host: String? = null
    var path: String? = null

    //请求/响应参数
    var postData: String? = null //请求参数
    var queries: Map<String, String>? = null
    var reqHeaders: Map<String, String>? = null
    var respHeaders: Map<String, String>? = null
    var respResult: String? = null

    //连接逻辑耗时 ------
    var socketReused: Boolean = false

    //耗时信息 ----
    var sendDuration: Int = 0
    var waitDuration: Int = 0
    var receiveDuration: Int = 0
    var metricDuration: Int = 0//user to httpClient metric

    //network耗时信息
    var dnsDuration: Int = 0
    var connectDuration: Int = 0
    var sslDuration: Int = 0
}
