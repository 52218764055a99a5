/*
 * Form body settings; the media type defaults to URL-encoded form and required defaults to true.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ReqMap(
    val mediaType: String = "application/x-www-form-urlencoded",
    val desc: String = "",
    val local: Boolean = false,
    val required: Boolean = true,
)
