package com.bytedance.bdp.appbase.network

// 由于网络库引起的自定义错误码
object BdpNetCode {
    // 网络错误相关

    // 网络错误
    const val NETWORK_NOT_AVAILABLE = -101
    /**
     * Network codes span -100 to -106 and native codes span -200 to -202; -1 lies outside both
     * ranges.
     */
    const val OTHER = -1

    // dns 错误
    const val NETWORK_DNS_ERROR = -102

    // SSL 错误
    const val NETWORK_SSL_ERROR = -103

    // 请求超时（连接时，读取时，写入时）
    const val NETWORK_TIMEOUT = -104

    // 响应体为空
    const val NETWORK_NO_BODY = -105

    // 参数错误
    const val NETWORK_PARAMS_ERROR = -100

    // 网络链接错误
    const val NETWORK_CONNECTION_ERROR = -106

    // native 错误相关

    // OOM
    const val NATIVE_OOM_ERROR = -200

    // 请求已经执行过了
    const val NATIVE_REQUEST_EXECUTED = -201

    // 超过最大文件长度
    const val NATIVE_EXCEED_MAX_SIZE = -202
}
