/*
 * Wraps one Player obtained from the app's PlayerProvider service and renders its video into an
 * OpenGL texture. play creates a SurfaceTexture on a given texture id, wraps it in a Surface and
 * hands that to the player. updatePreview then pulls the latest frame into the texture, and
 * dispose releases the player, the Surface and the SurfaceTexture. The other private methods
 * forward size, position, pause, resume, stop, seek, looping, volume and data-source calls to the
 * player. Each method first offers the call to PatchProxy and skips its own body when that reports
 * isSupported.
 */
package com.bytedance.sonic.canvas.video

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sonic.base.SonicApp
import com.bytedance.sonic.canvas.video.PlayerProvider.Player

/**
 * Player 相关的能力
 */
class SonicPlayerContext(private val player: Player) {


    /**
     * Both fields stay null until play runs; updatePreview and dispose skip them while they are
     * null.
     */
    private var surfaceTexture: SurfaceTexture? = null

    private var surface: Surface? = null

    private var rotation = 0

    private fun getRotation(): Int {
        return rotation
    }

    /**
     * When PatchProxy reports isSupported, its result is returned as the width instead of asking
     * the player; the height, position and duration getters follow the same pattern.
     */
    private fun getWidth(): Int {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 39151)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return player.getWidth()
    }

    private fun getHeight(): Int {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 39158)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return player.getHeight()
    }

    private fun getCurrentPosition(): Int {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 39148)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return player.getCurrentPosition()
    }

    private fun getDuration(): Int {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 39147)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return player.getDuration()
    }

    private fun pause() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                39153
            ).isSupported
        ) return
        player.pause()
    }

    private fun resume() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                39156
            ).isSupported
        ) return
        player.resume()
    }

    private fun stop() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                39159
            ).isSupported
        ) return
        player.stop()
    }

    /**
     * updateTexImage latches the newest frame the player has written into the texture whose id was
     * given to play. It has to run on the thread that holds the GL context owning that texture.
     */
    private fun updatePreview() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                39154
            ).isSupported
        ) return
        surfaceTexture?.updateTexImage()
    }

    /**
     * The player is released before the Surface and the SurfaceTexture it draws into.
     */
    private fun dispose() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                39155
            ).isSupported
        ) return
        player.release()
        surface?.release()
        surfaceTexture?.release()
    }

    private fun seekTo(msec: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(msec),
                this,
                patchRedirect,
                false,
                39152
            ).isSupported
        ) return
        player.seekTo(msec)
    }

    private fun setLooping(loop: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(loop),
                this,
                patchRedirect,
                false,
                39157
            ).isSupported
        ) return
        player.setLooping(loop)
    }

    /**
     * One value drives both channels, so setVolume(0.5f) calls player.setVolume(0.5f, 0.5f).
     */
    private fun setVolume(volume: Float) {
        if (PatchProxy.proxy(
                arrayOf<Any>(volume),
                this,
                patchRedirect,
                false,
                39143
            ).isSupported
        ) return
        player.setVolume(volume, volume)
    }

    private fun play(textureId: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(textureId),
                this,
                patchRedirect,
                false,
                39144
            ).isSupported
        ) return
        // The SurfaceTexture streams decoded frames into the GL texture named by textureId; they
        // show up in that texture only when updatePreview calls updateTexImage.
        val surfaceTexture = SurfaceTexture(textureId)
        this.surfaceTexture = surfaceTexture
        this.surface = Surface(surfaceTexture)
        // surface was assigned on the line above, so the !! cannot fail here.
        player.setSurface(surface!!)
        player.resume()
        Log.d("PlayerContext", "start play")
    }

    private fun setDataSource(path: String, offset: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any>(path, offset),
                this,
                patchRedirect,
                false,
                39150
            ).isSupported
        ) return
        // PlayerListener declares no methods, so this object handles nothing. The two log lines
        // bracket the prepare call, so their spacing in the log shows how long preparation took.
        player.setListener(object : Player.PlayerListener {})
        player.setDataSource(path)
        Log.d("PlayerContext", "setDataSource: Before prepare")
        player.prepare()
        Log.d("PlayerContext", "setDataSource: After prepare")
    }

    /**
     * Declared external, so its body comes from a native library through JNI.
     */
    private external fun nativeExecuteMediaCallback(eventType: Int, arg1: Int, arg2: Int, extraData : Long, type: Int, tag: String)

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        // Looks up PlayerProvider among the app's services and wraps whatever player it returns,
        // giving a new context on each call. When PatchProxy reports isSupported, its result is
        // returned as the context instead.
        @JvmStatic
        fun createPlayerContext(app: SonicApp): SonicPlayerContext {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(app),
                this,
                patchRedirect,
                false,
                39135
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as SonicPlayerContext
            }
            val playerProvider = app.getService<PlayerProvider>(PlayerProvider::class.java)
            return SonicPlayerContext(playerProvider.getPlayer())
        }
    }
}
