/*
 * Groups JSON, form-map and multipart body settings; each defaults to its own annotation's
 * defaults.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ReqBody(
    val json: ReqJson = ReqJson(),
    val map: ReqMap = ReqMap(),
    val multiPart: ReqMultiPart = ReqMultiPart()
)
