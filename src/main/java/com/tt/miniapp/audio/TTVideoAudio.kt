/*
 * Keeps one MediaPlayer per audio id and drives it from the inner audio API, reporting each state
 * change to the app's JS as onAudioStateChange with audioId, state and, for errors, errCode.
 * setAudioState must come first for an id: it creates the player and starts async preparation. A
 * play before preparation only sets a flag, which the prepared callback honours. setAudioState,
 * getAudioState, the release calls and the background hooks hold the instance lock; the per-id
 * commands look the player up under the lock.
 */
package com.tt.miniapp.audio

import android.media.MediaPlayer
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.jsbridge.JsRuntimeService
import org.json.JSONObject

/**
 * The inner audio players on the platform's MediaPlayer, one per audio id. State changes go to the app's JS as
 * onAudioStateChange {audioId, state}; players that were playing pause while the app is in the background.
 */
class TTVideoAudio(private val appContext: BdpAppContext) : AudioManager() {
    /**
     * Holds one id's MediaPlayer together with the flags that let calls made before preparation,
     * and pauses caused by the background, work later.
     */
    private class Player(val audioId: Int, val module: AudioStateModule) {
        val media = MediaPlayer()
        var prepared = false
        var playWhenPrepared = false
        var pausedByBackground = false
        var bufferedPercent = 0
    }

    /**
     * Players by audio id; a second setAudioState for the same id releases the old player and
     * replaces it.
     */
    private val players = HashMap<Int, Player>()

    private fun notify(audioId: Int, state: String, errCode: Int? = null) {
        val data = JSONObject().put("audioId", audioId).put("state", state)
        // errCode is added only for error events, and it holds MediaPlayer's what code.
        if (errCode != null) data.put("errCode", errCode)
        appContext.getService(JsRuntimeService::class.java).jsBridge?.sendMsgToJsCore("onAudioStateChange", data.toString())
    }

    @Synchronized
    override fun setAudioState(state: AudioStateModule, listener: TaskListener) {
        // Negative ids are rejected before any player is made, including the -1 that parse gives
        // when audioId is missing.
        if (state.audioId < 0) return listener.onFail(ERR_NO_AUDIO, "audioId is invalid", null)
        if (state.src.isEmpty()) return listener.onFail(ERR_BAD_SRC, "src is empty", null)
        // The old player is taken out of the map before it is released, so later commands for the
        // id reach only the new player.
        players.remove(state.audioId)?.media?.release()
        val player = Player(state.audioId, state)
        players[state.audioId] = player
        val media = player.media
        try {
            media.setDataSource(state.src)
        } catch (e: Exception) {
            // When setDataSource refuses the src, no player stays registered for the id, so later
            // calls fail with ERR_NO_AUDIO.
            players.remove(state.audioId)
            media.release()
            return listener.onFail(ERR_BAD_SRC, "src can't be played: ${state.src}", e)
        }
        media.isLooping = state.loop
        media.setVolume(state.volume, state.volume)
        media.setOnPreparedListener {
            // Runs under the same lock as play(), so prepared and playWhenPrepared can't change
            // between play's check and its update.
            synchronized(this) {
                player.prepared = true
                // startTime is in milliseconds and the seek is asked for before any start; for
                // example, 1500 begins 1.5 s in.
                if (state.startTime > 0) media.seekTo(state.startTime.toInt())
                notify(player.audioId, "canplay")
                // Starts when autoplay is set or when play() arrived before preparation finished.
                if (player.playWhenPrepared || state.autoplay) {
                    media.start()
                    notify(player.audioId, "play")
                }
            }
        }
        media.setOnCompletionListener { notify(player.audioId, "ended") }
        // Keeps the latest buffering percent, which getAudioState scales into buffered time.
        media.setOnBufferingUpdateListener { _, percent -> player.bufferedPercent = percent }
        media.setOnErrorListener { _, what, _ ->
            notify(player.audioId, "error", what)
            // Returning true marks the error as handled, so MediaPlayer doesn't also call the
            // completion listener and report ended.
            true
        }
        media.prepareAsync()
        // Success means the player is set up, not that it can play yet; canplay comes later from
        // the prepared callback.
        listener.onSuccess()
    }

    @Synchronized
    override fun getAudioState(audioId: Int, listener: TaskListener): AudioState? {
        // An unknown id reports ERR_NO_AUDIO to the listener and returns null.
        val player = players[audioId] ?: return null.also { listener.onFail(ERR_NO_AUDIO, "no audio of id $audioId", null) }
        listener.onSuccess()
        // Before preparation, duration and position can't be read, so a paused all-zero state is
        // returned.
        if (!player.prepared) return AudioState(true, 0, 0, 0)
        val duration = player.media.duration.toLong()
        // buffered is the duration scaled by the last buffering percent: 200000 ms at 40 gives
        // 80000 ms.
        return AudioState(!player.media.isPlaying, player.media.currentPosition.toLong(), duration,
            duration * player.bufferedPercent / 100)
    }

    /**
     * Runs action and then reports success. An IllegalStateException from MediaPlayer or from the
     * action becomes ERR_NOT_READY; any other exception propagates without reaching the listener.
     */
    private inline fun withPlayer(audioId: Int, listener: TaskListener, action: (Player) -> Unit) {
        val player = synchronized(this) { players[audioId] } ?: return listener.onFail(ERR_NO_AUDIO, "no audio of id $audioId", null)
        try {
            action(player)
            listener.onSuccess()
        } catch (e: IllegalStateException) {
            listener.onFail(ERR_NOT_READY, e.toString(), e)
        }
    }

    override fun play(audioId: Int, listener: TaskListener) = withPlayer(audioId, listener) {
        // Locks so a play arriving while preparation completes can't slip between the prepared
        // check and setting playWhenPrepared.
        synchronized(this) {
            if (it.prepared) {
                it.media.start()
                notify(audioId, "play")
            } else {
                it.playWhenPrepared = true
            }
        }
    }

    override fun pause(audioId: Int, listener: TaskListener) = withPlayer(audioId, listener) {
        // Clearing both flags stops a pending play or a foreground resume from restarting audio
        // the app paused.
        it.playWhenPrepared = false
        it.pausedByBackground = false
        if (it.prepared && it.media.isPlaying) it.media.pause()
        notify(audioId, "pause")
    }

    override fun stop(audioId: Int, listener: TaskListener) = withPlayer(audioId, listener) {
        it.playWhenPrepared = false
        it.pausedByBackground = false
        // Stop is a pause plus a seek to 0, so the player stays prepared and a later play starts
        // from the beginning.
        if (it.prepared) {
            it.media.pause()
            it.media.seekTo(0)
        }
        notify(audioId, "stop")
    }

    override fun seek(audioId: Int, timeMs: Int, listener: TaskListener) = withPlayer(audioId, listener) {
        // A seek before preparation is refused through the ERR_NOT_READY path of withPlayer.
        if (!it.prepared) throw IllegalStateException("audio not prepared")
        it.media.seekTo(timeMs)
        notify(audioId, "seeked")
    }

    @Synchronized
    override fun releaseAudio(audioId: Int, listener: TaskListener) {
        val player = players.remove(audioId) ?: return listener.onFail(ERR_NO_AUDIO, "no audio of id $audioId", null)
        player.media.release()
        listener.onSuccess()
    }

    @Synchronized
    override fun releaseAllPlayers() {
        // After this, each id needs a new setAudioState before any command succeeds.
        players.values.forEach { it.media.release() }
        players.clear()
    }

    @Synchronized
    override fun onEnterBackground() {
        for (player in players.values) {
            // Only players that are playing are paused and marked, so that the foreground resumes
            // just those.
            if (player.prepared && player.media.isPlaying) {
                player.media.pause()
                player.pausedByBackground = true
                notify(player.audioId, "pause")
            }
        }
    }

    @Synchronized
    override fun onEnterForeground() {
        for (player in players.values) {
            // Resumes only players paused by onEnterBackground; a pause or stop from the app in
            // between clears the mark.
            if (player.pausedByBackground) {
                player.pausedByBackground = false
                player.media.start()
                notify(player.audioId, "play")
            }
        }
    }
}
