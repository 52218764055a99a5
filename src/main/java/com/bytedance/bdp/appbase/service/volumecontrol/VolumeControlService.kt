/*
 * Abstract service that sets and reads the volume control stream type for each app context.
 * Setting reports through VoidCallback and reading through ValueCallback<Int>. In both callback
 * interfaces, onFailed takes an Int code and a message, and onError takes a Throwable.
 */
package com.bytedance.bdp.appbase.service.volumecontrol

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class VolumeControlService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    interface VoidCallback {
        fun onSucceed()

        fun onFailed(errCode: Int, errMsg: String)

        fun onError(t: Throwable)
    }

    interface ValueCallback<T> {
        fun onSucceed(success: T?)

        fun onFailed(errCode: Int, errMsg: String)

        fun onError(t: Throwable)
    }

    abstract fun setVolumeControlStream(streamType: Int, callback: VoidCallback)

    abstract fun getVolumeControlStream(callback: ValueCallback<Int>)

    /**
     * The stream type constants 1, 2 and 3 are private, so callers reach them only through these
     * getters.
     */
    companion object {
        private const val streamTypeOne = 1
        private const val streamTypeTwo = 2
        private const val streamTypeThree = 3

        fun getStreamTypeThree(): Int = streamTypeThree

        fun getStreamTypeTwo(): Int = streamTypeTwo

        fun getStreamTypeOne(): Int = streamTypeOne
    }
}
