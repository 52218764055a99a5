package com.bytedance.bdp.appbase.network

/**
 * One network call of the engine, over OkHttp or the host's network service.
 */
interface IBdpNetCall {
    val request: BdpNetRequest

    /**
     * Runs the call on the calling thread.
     */
    fun execute(): BdpNetResponse

    fun cancel()
}
