package com.bytedance.bdp.appbase.netapi.annotation

/**
 * Each timeout defaults to 10 * 1000 = 10000. The method defaults to GET and the lifecycle
 * defaults to DESTROY.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class NetRequest(
    val hostUrl: String,
    val path: String,
    val method: String = "GET",//請求方式
    val headers: Array<Header> = [],//Header
    val queries: Array<Query> = [],//Query
    val reqBody: ReqBody = ReqBody(),

    val lifecycle: String = "DESTROY",
    val addBdpComParams: Boolean = false,

    //自动添加参数
    val inputHostAndPathParam: Boolean = false,//是否在参数中增加 host 与 path
    val inputHeaderParams: Boolean = false,//是否在参数中增加 header 参数
    val inputQueryParams: Boolean = false,//是否在参数中增加 query 参数

    //连接超时时间配置
    val connectTimeOutMs: Long = 10 * 1000,
    val readTimeOutMs: Long = 10 * 1000,
    val writeTimeOutMs: Long = 10 * 1000,
    val inputTimeOutParams: Boolean = false
)
