/*
 * Names the envelope keys for code, data and message, defaulting to err_no, data and err_tips.
 */
package com.bytedance.bdp.appbase.netapi.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ResultJsonKey(
    val codeKey: String = "err_no",
    val dataKey: String = "data",
    val msgKey: String = "err_tips"
)
