/*
 * Describes a JSON array's element type, which may nest an object or further arrays.
 */
package com.bytedance.bdp.appbase.netapi.annotation.json

@Retention(AnnotationRetention.SOURCE)
annotation class Arr(
    val type: String = "str",//str obj
    val desc: String = "",
    val obj: Obj = Obj(),
    val arr: Array<Arr> = [],
)
