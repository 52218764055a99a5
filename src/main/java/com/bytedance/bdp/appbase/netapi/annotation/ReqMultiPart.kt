/*
 * Multipart body settings, required by default, with the multipart/form-data media type.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ReqMultiPart(
    val mediaType: String = "multipart/form-data",
    val local: Boolean = false,
    val required: Boolean = true,
)
