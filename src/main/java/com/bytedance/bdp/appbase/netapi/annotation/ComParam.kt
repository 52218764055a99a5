package com.bytedance.bdp.appbase.netapi.annotation

//完整的公参信息
@Retention(AnnotationRetention.SOURCE)
annotation class ComParam(
    val funName: String,
    val key: String,
    /***
     * "str","int","long","float","double","boolean","byte", 默认是str
     */
    val valueType: String = "str",
    /***
     * 是否为必选参数
     */
    val required: Boolean = false,
    val desc: String = "", //说明注释
    val comType: String = "base",
)
