/*
 * Declares a background audio player for a BdpAppContext. obtainManager delivers an Int through
 * its callback, state is set from a nullable string and read back directly, and play, pause, stop
 * or seek requests go through operateBackgroundAudio with optional callback and extra args.
 * Failure messages in both callback types may be null.
 */
package com.bytedance.bdp.appbase.service.protocol.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpBackgroundAudioState

abstract class BackgroundAudioService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * All six codes are getter properties evaluated on each read rather than const, so none can be
     * used where a compile-time constant is required. Cause and command values share 1 and 2.
     */
    companion object {
        val CAUSE_UNKNOWN_COMMAND: Int
            get() = 1
        val CAUSE_INTERNAL_ERROR: Int
            get() = 2
        val COMMAND_STOP: Int
            get() = 3
        val COMMAND_PAUSE: Int
            get() = 2
        val COMMAND_PLAY: Int
            get() = 1
        val COMMAND_SEEK: Int
            get() = 4
    }
    abstract fun bgAudioNeedKeepAliveCommand(): Boolean
    abstract fun obtainManager(callback: ResultCallback<Int>)
    abstract fun setBackgroundAudioState(params: String?, callback: ResultLessCallback)
    abstract fun getBackgroundAudioState(): BdpBackgroundAudioState?
    abstract fun operateBackgroundAudio(operation: Int, callback: ResultLessCallback?, vararg args: Any)
    abstract fun pauseBgAudio()

    interface ResultCallback<T> {
        fun onSucceed(data: T)
        fun onFailed(errorNo: Int, errorMsg: String?)
    }

    interface ResultLessCallback {
        fun onSucceed()
        fun onFailed(errorNo: Int, errorMsg: String?)
    }
}
