package com.bytedance.bdp.appbase.netapi.annotation.json

/**
 * key has no default, so every entry must name it; entries are optional by default.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class KV(
    val key: String,
    val type: String = "str",//str, obj, arr, int, long, double
    val obj: Obj = Obj(),
    val arr: Arr = Arr(), //内部为结构体 等同于 Obj或为基本的数据结构
    val desc: String = "",
    val required: Boolean = false
)
