package com.tt.miniapp.audio

/**
 * The mini program's inner audio players (createInnerAudioContext), each known by its audio id. Failures carry a
 * code: [ERR_NO_AUDIO] no player of that id, [ERR_NOT_READY] the player can't do it yet, [ERR_BAD_SRC] the source
 * can't be played.
 */
abstract class AudioManager {
    interface TaskListener {
        fun onSuccess()
        fun onFail(code: Int, msg: String?, throwable: Throwable?)
    }

    /** A player's state; times in ms. */
    class AudioState(
        @JvmField val paused: Boolean,
        @JvmField val currentTime: Long,
        @JvmField val duration: Long,
        @JvmField val buffered: Long
    )

    abstract fun setAudioState(state: AudioStateModule, listener: TaskListener)
    abstract fun getAudioState(audioId: Int, listener: TaskListener): AudioState?
    abstract fun play(audioId: Int, listener: TaskListener)
    abstract fun pause(audioId: Int, listener: TaskListener)
    abstract fun stop(audioId: Int, listener: TaskListener)
    abstract fun seek(audioId: Int, timeMs: Int, listener: TaskListener)
    abstract fun releaseAudio(audioId: Int, listener: TaskListener)
    abstract fun releaseAllPlayers()
    abstract fun onEnterBackground()
    abstract fun onEnterForeground()

    companion object {
        const val ERR_NO_AUDIO = 1001
        const val ERR_NOT_READY = 1002
        const val ERR_BAD_SRC = 1003
    }
}
