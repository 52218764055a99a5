/*
 * Describes the response envelope: a success code of 0, a JSON struct whose default holds one
 * required object key named data, the key names to read, and whether to check the server code.
 */
package com.bytedance.bdp.appbase.netapi.annotation

import com.bytedance.bdp.appbase.netapi.annotation.json.KV
import com.bytedance.bdp.appbase.netapi.annotation.json.Obj

@Retention(AnnotationRetention.SOURCE)
annotation class RespDataType(

    val sucCode: Int = 0,//成功码

    /***
     * json 格式定义，只支持json格式
     * data 用于数据返回格式表达
     */
    val struct: Obj = Obj(kv = [KV(key = "data", required = true, obj = Obj())]),

    /***
     * json key 自定义
     */
    val jsonKeys: ResultJsonKey = ResultJsonKey(),
    /***
     * 是否校验服务端错误码
     */
    val checkServerCode: Boolean = true
)
