/*
 * Abstract service that hands out a Player. Player covers size and position queries, playback
 * control, looping, per-channel volume, the output Surface, the data source and a listener; the
 * listener interface declares no methods.
 */
package com.bytedance.sonic.canvas.video

import android.view.Surface
import com.bytedance.sonic.base.service.SonicService

/**
 * 播放器的依赖接口
 */
abstract class PlayerProvider : SonicService {
    abstract fun getPlayer(): Player

    /**
     * 真正的播放器
     */
    interface Player {
        fun getWidth(): Int
        fun getHeight(): Int
        fun getCurrentPosition(): Int
        fun getDuration(): Int
        fun pause()
        fun resume()
        fun prepare()
        fun stop()
        fun release()
        fun seekTo(msec: Int)
        fun setLooping(looping: Boolean)
        fun setVolume(leftVolume: Float, rightVolume: Float)
        fun setSurface(surface: Surface)
        fun setDataSource(path: String)
        fun setListener(listener: PlayerListener)

        interface PlayerListener {
        }
    }

}
