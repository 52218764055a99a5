package com.bytedance.bdp.appbase.netapi.annotation

/**
 * 服务端返回错误码描述
 **/
@Retention(AnnotationRetention.SOURCE)
annotation class ErrInfo(
    val code: Int,
    val alias: String,
    val desc: String = "",
    /***
     * 错误信息说明
     */
    val msg: String = "",
)
