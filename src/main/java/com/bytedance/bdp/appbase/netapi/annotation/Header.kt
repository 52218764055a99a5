/*
 * Describes one request header by name, with an optional fixed value, a common-parameter source
 * name, and local and required flags.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class Header(
    val name: String,//名称

    /***
     * 参数取值
     */
    val value: String = "",

    /***
     * comParam 名称，标识从哪个公参取参数
     */
    val comParamFun: String = "",

    /***
     * 是否为本地参数
     */
    val local: Boolean = false,

    /***
     * 是否为必选参数
     */
    val required: Boolean = false,
    val desc: String = ""//注释说明
)
