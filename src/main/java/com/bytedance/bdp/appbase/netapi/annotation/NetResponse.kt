/*
 * Response description: the data layout, plus an error code table that is empty by default.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class NetResponse(
    val dataType: RespDataType = RespDataType(),
    val errInfo: Array<ErrInfo> = [] //完整的错误码描述
)
