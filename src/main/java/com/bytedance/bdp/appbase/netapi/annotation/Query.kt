/*
 * Describes one query parameter with the same fields as Header. Every field except name is
 * optional and defaults to empty or false.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class Query(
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
    val required: Boolean = false,
    val desc: String = ""//注释说明
)
