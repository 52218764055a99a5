/*
 * A JSON object layout as a list of KV entries, empty by default.
 */
package com.bytedance.bdp.appbase.netapi.annotation.json

@Retention(AnnotationRetention.SOURCE)
annotation class Obj(
    val kv: Array<KV> = []
)
