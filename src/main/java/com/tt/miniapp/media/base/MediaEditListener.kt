package com.tt.miniapp.media.base

/**
 * Progress (0..1) and outcome of a media edit; failure codes: -1000 not supported, -1001 invalid params, else failed.
 */
interface MediaEditListener {
    fun onProgress(progress: Float)
    fun onFail(code: Int, msgRaw: String)
    fun onSuccess(finalOutputPath: String, costTime: Long)
}
