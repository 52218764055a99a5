/*
 * Holds an error's code, message and how it is reported.
 */
package com.tt.miniapp.audio

data class RecordError(
    val errCode: Int,
    val errMsg: String,
    val errType: RecordErrorType
)
