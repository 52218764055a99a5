/*
 * Ties an API name to its request and response descriptions. Both descriptions are required, while
 * the protected and chain flags default to off.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class NetApiInfo(
    val name: String,
    val enableProtected: Boolean = false,//是否使用protected修饰
    val enableChain: Boolean = false,//是否使用chain参数

    /***
     * 请求参数配置
     */
    val request: NetRequest,

    /***
     * 请求返回配置
     */
    val response: NetResponse
)
