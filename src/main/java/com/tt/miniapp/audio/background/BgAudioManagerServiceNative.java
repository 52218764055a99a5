/*
 * Runs the single background MediaPlayer in the host process for whichever manager id obtained it
 * last; commands from any other id are ignored. setAudioModel builds a new player and prepares it
 * asynchronously with playWhenPrepared set, so a model starts playing once it is prepared unless
 * it is paused first. State changes go only to the listener registered for the owner id. The
 * public methods synchronize on the instance.
 */
package com.tt.miniapp.audio.background;

import android.media.MediaPlayer;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The host process's background audio player: one player, owned by the last mini program that obtained it
 * (by its manager id); that owner's listener hears every state change.
 */
public class BgAudioManagerServiceNative {
    private static final String TAG = "BgAudioManagerService";
    private static final BgAudioManagerServiceNative INST = new BgAudioManagerServiceNative();

    /**
     * Ids start at 1 and only grow, so -1 can mean that there is no owner.
     */
    private int mNextId = 1;
    private int mOwnerId = -1;
    private BgAudioCallExtra mOwnerExtra;
    private BgAudioModel mModel;
    private MediaPlayer mPlayer;
    /**
     * mPrepared and mPlayWhenPrepared describe the current mPlayer; release() clears mPrepared.
     */
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private int mBufferedPercent;
    private final Map<Integer, BgAudioPlayStateListener> mListeners = new HashMap<>();

    public static BgAudioManagerServiceNative getInst() {
        return INST;
    }

    /** Hands the player to the caller: its id (a new one when id < 0), or -1 when none can be made. */
    public synchronized Integer obtainManager(int id, BgAudioCallExtra extra) {
        // A caller without an id gets the next one, and a caller that passes its old id keeps it.
        if (id < 0) {
            id = mNextId++;
        }
        // A different previous owner first has its audio stopped, while its listener can still
        // hear stop, and only then loses its listener.
        if (mOwnerId != id && mOwnerId != -1) {
            stop(mOwnerId);
            mListeners.remove(mOwnerId);
        }
        mOwnerId = id;
        mOwnerExtra = extra;
        return id;
    }

    /** The owner's audio keeps its process alive while it plays. */
    public synchronized boolean needKeepAlive(int id) {
        // True only for the owner while its player is playing; paused, stopped or unprepared audio
        // gives false.
        return id == mOwnerId && mPlayer != null && mPlayer.isPlaying();
    }

    public synchronized void register(int id, BgAudioPlayStateListener listener) {
        // A second register for the same id replaces the first listener.
        mListeners.put(id, listener);
    }

    public synchronized void setAudioModel(int id, BgAudioModel model) {
        if (id != mOwnerId) {
            return;
        }
        // Any earlier player is released first, so a new model replaces the old one along with its
        // position.
        release();
        mModel = model;
        mPlayer = new MediaPlayer();
        mPrepared = false;
        // A new model starts on its own once prepared; a pause before then clears this flag.
        mPlayWhenPrepared = true;
        try {
            mPlayer.setDataSource(model.src);
            // The model volume is 0-100, while MediaPlayer's is 0-1: 80 becomes 0.8.
            mPlayer.setVolume(model.volume / 100f, model.volume / 100f);
            mPlayer.setOnPreparedListener(mp -> onPrepared());
            mPlayer.setOnCompletionListener(mp -> notifyState("ended", null));
            mPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercent = percent);
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                Map<String, Object> info = new HashMap<>();
                info.put("errCode", what);
                notifyState("error", info);
                return true;
            });
            mPlayer.prepareAsync();
            // Sent while the lock is held, so the synchronized onPrepared can't report canplay
            // ahead of waiting.
            notifyState("waiting", null);
        } catch (Exception e) {
            BdpLogger.e(TAG, "setAudioModel", e);
            Map<String, Object> info = new HashMap<>();
            info.put("errMsg", String.valueOf(e.getMessage()));
            notifyState("error", info);
        }
    }

    private synchronized void onPrepared() {
        mPrepared = true;
        notifyState("canplay", null);
        // startTime is in milliseconds and the seek is asked for before play; for example, 30000
        // starts 30 s in.
        if (mModel != null && mModel.startTime > 0) {
            mPlayer.seekTo(mModel.startTime);
        }
        if (mPlayWhenPrepared) {
            // Passes the owner id so that play's owner check passes.
            play(mOwnerId);
        }
    }

    public synchronized void play(int id) {
        if (id != mOwnerId || mPlayer == null) {
            return;
        }
        // Before preparation, a play is only remembered, and onPrepared carries it out.
        if (!mPrepared) {
            mPlayWhenPrepared = true;
            return;
        }
        mPlayer.start();
        notifyState("play", null);
        BgAudioPlayStateListener listener = mListeners.get(mOwnerId);
        if (listener != null) {
            // onTriggerPlay fires only when the player actually starts, never for a deferred play.
            listener.onTriggerPlay(mModel);
        }
    }

    public synchronized void pause(int id) {
        if (id != mOwnerId || mPlayer == null) {
            return;
        }
        // Clearing the flag cancels a play that is waiting for preparation; pause is reported even
        // if nothing was playing.
        mPlayWhenPrepared = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        notifyState("pause", null);
    }

    public synchronized void stop(int id) {
        if (id != mOwnerId || mPlayer == null) {
            return;
        }
        // Stop releases the player, so playing again needs a new setAudioModel.
        release();
        notifyState("stop", null);
    }

    public synchronized void seek(int id, int timeMs) {
        // A seek before preparation is dropped without any event.
        if (id != mOwnerId || mPlayer == null || !mPrepared) {
            return;
        }
        mPlayer.seekTo(timeMs);
        notifyState("seeked", null);
    }

    public synchronized BgAudioState getAudioState(int id) {
        // Only the owner gets a state; any other id gets null.
        if (id != mOwnerId) {
            return null;
        }
        BgAudioState state = new BgAudioState();
        if (mPlayer != null && mPrepared) {
            state.paused = !mPlayer.isPlaying();
            state.currentTime = mPlayer.getCurrentPosition();
            state.duration = mPlayer.getDuration();
            // buffered is the duration times the buffering percent, computed in long: 240000 ms at
            // 50 gives 120000 ms.
            state.buffered = (long) state.duration * mBufferedPercent / 100;
        }
        // Without a model, the volume reads 100.
        state.volume = mModel != null ? mModel.volume : 100;
        return state;
    }

    /**
     * Called under the lock by setAudioModel and stop; it also resets the buffered percent, so a
     * new source starts at 0.
     */
    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mBufferedPercent = 0;
    }

    private void notifyState(String state, Map<String, Object> extraInfo) {
        // Events go only to the current owner's listener, with pageIsForeground passed as false.
        BgAudioPlayStateListener listener = mListeners.get(mOwnerId);
        if (listener != null) {
            listener.onPlayStateChange(state, mModel, false, extraInfo);
        }
    }
}
