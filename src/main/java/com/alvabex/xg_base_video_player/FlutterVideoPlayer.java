/*
 * Wraps one video engine as a Flutter video player: it renders into a Flutter texture through a
 * Surface, takes playback commands from the plugin, and reports engine callbacks to Dart as map
 * events through an EventChannel sink. The constructor creates the engine and registers every
 * listener before the source configures it. The inner EngineEventListener turns engine callbacks
 * into events and forwards each one to an optional PlayerEventListener. A small resolution state
 * machine, fed by buffering start and end events and a timeout on the main looper, counts long
 * stalls and eventually sends a suggestResolution event.
 */
package com.alvabex.xg_base_video_player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.audio.AudioFocusManager;
import com.alvabex.xg_base_video_player.source.IPlaySource;
import com.alvabex.xg_base_video_player.util.ResolutionUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.TestNetSpeedListener;
import com.ss.ttvideoengine.VideoEngineInfoListener;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoThumbInfo;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterVideoPlayer {
    /**
     * Static redirect passed to every PatchProxy.proxy call in this class; when the returned
     * result reports isSupported, the method returns at once (with the proxy's result for getters)
     * and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TTVideoEngine engine;
    private Surface surface;
    /**
     * Kept in step with the engine so that stop and completion events can report isLoop to Dart.
     */
    private boolean looping = false;
    /**
     * Set only at the end of release(); it makes a second release() and a later notifyDispose() do
     * nothing, and stops texture resizing.
     */
    private boolean released = false;
    /**
     * Taken from playSource.isRemote() in the constructor; while false, setCacheEnabled(true) is
     * ignored.
     */
    private boolean cacheAllowed = true;

    final IPlaySource playSource;
    /**
     * Delay before bufferTimeoutTask runs: a stall must last 10 s without a bufferingEnd to count
     * as a retry.
     */
    private final int bufferTimeoutMs = 10000;
    /**
     * Resolution state values: SMOOTH_BUFFERING is idle, BUFFERING means a stall timer is pending,
     * GIVE_UP is set only for a moment before it resets to SMOOTH_BUFFERING.
     */
    private static final int RESOLUTION_STATE_SMOOTH_BUFFERING = 0;
    private static final int RESOLUTION_STATE_BUFFERING = 1;
    private static final int RESOLUTION_STATE_GIVE_UP = 2;
    private int resolutionState = RESOLUTION_STATE_SMOOTH_BUFFERING;
    /**
     * Counts stalls that timed out; it is cleared only on give-up or by resetResolutionState, not
     * when buffering ends.
     */
    private int resolutionRetries = 0;
    /**
     * With 3, the timeout for retries 0 and 1 only counts up, and the one for retries 2 gives up.
     */
    private final int maxRetries = 3;
    private final Context context;
    private final EventChannel eventChannel;
    private final TextureRegistry.SurfaceTextureEntry textureEntry;
    /**
     * Set and cleared by the stream handler from setupListeners; while null, sendEvent and
     * sendError drop their events.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Optional listener built by the plugin helper in the constructor; every forwarding call
     * checks it for null.
     */
    private PlayerEventListener eventListener;
    private final String dataSourceName;
    /**
     * True from seekTo until the engine reports seek completion; bufferingStart events in that
     * window do not start the stall timer.
     */
    private boolean seeking = false;

    public EventChannel.EventSink getEventSink() {
        return eventSink;
    }

    void setLooping(boolean value) {
        if (PatchProxy.proxy(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45120).isSupported) {
            return;
        }
        // The engine is set first and the field after, so isLoop in later events matches what the
        // engine was told.
        engine.setLooping(value);
        looping = value;
    }

    void setVolume(double value) {
        if (PatchProxy.proxy(new Object[]{new Double(value)}, this, changeQuickRedirect, false, 45110).isSupported) {
            return;
        }
        // Clamps to 0..1 and scales by the engine's maximum volume; for example 1.5 becomes 1.0,
        // the full maximum, and 0.5 with a maximum of 15 gives 7.5 on both channels.
        double bracketedValue = Math.max(0.0, Math.min(1.0, value));
        float chznVolume = ((float) bracketedValue) * engine.getMaxVolume();
        engine.setVolume(chznVolume, chznVolume);
    }

    void seekTo(int location, final SeekCompletionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(location), listener}, this, changeQuickRedirect, false, 45143).isSupported) {
            return;
        }
        // Set before the engine call so that a bufferingStart the seek causes is already excluded
        // from stall tracking.
        seeking = true;
        engine.seekTo(location, new SeekCompletionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCompletion(boolean isCompleted) {
                if (PatchProxy.proxy(new Object[]{new Byte(isCompleted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45093).isSupported) {
                    return;
                }
                // The caller's listener runs before seeking is cleared, so buffering events it
                // triggers are still treated as part of the seek.
                listener.onCompletion(isCompleted);
                seeking = false;
            }
        });
    }

    void setSpeed(float speedValue) {
        if (PatchProxy.proxy(new Object[]{new Float(speedValue)}, this, changeQuickRedirect, false, 45139).isSupported) {
            return;
        }
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speedValue);
        engine.setPlaybackParams(params);
    }

    void playAt(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 45117).isSupported) {
            return;
        }
        // Stops the engine unless its playback state is 0 or 2, which onPlaybackStateChanged
        // reports as stopped and paused, so that the new start time applies to a fresh play.
        if (engine.getPlaybackState() != 0 && engine.getPlaybackState() != 2) {
            engine.stop();
        }
        engine.setStartTime(position);
        // Audio focus is requested before play() starts, as in play().
        AudioFocusManager.getInstance().requestFocus(context);
        engine.play();
    }

    void setEngineOptions(boolean usePredictLoad, float formatThreshold, float bitrateThreshold, float width, float height) {
        if (PatchProxy.proxy(new Object[]{new Byte(usePredictLoad ? (byte) 1 : (byte) 0), new Float(formatThreshold), new Float(bitrateThreshold), new Float(width), new Float(height)}, this, changeQuickRedirect, false, 45127).isSupported) {
            return;
        }
        // Passes each argument to the engine as a numbered int or float option, with the boolean
        // sent as 1 or 0; nothing is checked here.
        engine.setIntOption(329, usePredictLoad ? 1 : 0);
        engine.setFloatOption(325, formatThreshold);
        engine.setFloatOption(326, bitrateThreshold);
        engine.setFloatOption(327, width);
        engine.setFloatOption(328, height);
    }

    /**
     * Runs bufferTimeoutTask on the main thread; only this one task is ever posted or removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs bufferTimeoutMs after entering BUFFERING. With maxRetries 3, the first two timeouts
     * return to SMOOTH_BUFFERING and raise retries to 1 and then 2, so the next bufferingStart can
     * start the timer again; the third timeout moves to GIVE_UP.
     */
    private final Runnable bufferTimeoutTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45094).isSupported) {
                return;
            }
            // Guards against a run after the state has already left BUFFERING.
            if (resolutionState != RESOLUTION_STATE_BUFFERING) {
                return;
            }
            if (resolutionRetries < maxRetries - 1) {
                setResolutionState(RESOLUTION_STATE_SMOOTH_BUFFERING);
                resolutionRetries++;
            } else if (resolutionRetries == maxRetries - 1) {
                setResolutionState(RESOLUTION_STATE_GIVE_UP);
            }
        }
    };

    private void scheduleBufferingTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45109).isSupported) {
            return;
        }
        // Called only from setResolutionState when the state changes into BUFFERING, so one task
        // is pending at a time.
        handler.postDelayed(bufferTimeoutTask, bufferTimeoutMs);
    }

    private void cancelBufferingTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45140).isSupported) {
            return;
        }
        handler.removeCallbacks(bufferTimeoutTask);
    }

    private void beginBuffering() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45137).isSupported) {
            return;
        }
        // Only SMOOTH_BUFFERING can move to BUFFERING; a repeated bufferingStart while the timer
        // is pending leaves it running.
        if (resolutionState != RESOLUTION_STATE_SMOOTH_BUFFERING) {
            return;
        }
        setResolutionState(RESOLUTION_STATE_BUFFERING);
    }

    private void endBuffering() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45111).isSupported) {
            return;
        }
        // A bufferingEnd cancels the pending timeout through setResolutionState, so a stall that
        // ends within 10 s is not counted.
        if (resolutionState != RESOLUTION_STATE_BUFFERING) {
            return;
        }
        setResolutionState(RESOLUTION_STATE_SMOOTH_BUFFERING);
    }

    void play() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45114).isSupported) {
            return;
        }
        AudioFocusManager.getInstance().requestFocus(context);
        engine.play();
    }

    void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45116).isSupported) {
            return;
        }
        // Focus is given up before pausing; release() also gives it up.
        AudioFocusManager.getInstance().abandonFocus(context);
        engine.pause();
    }

    private void notifyReadyForPip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45115).isSupported) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        // Sent from onPrepared right after the initialized event.
        event.put("event", "readyForPiP");
        sendEvent(event);
    }

    int getWatchedDuration() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45131);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return engine.getWatchedDuration();
    }

    long getCurrentPosition() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45112);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : engine.getCurrentPlaybackTime();
    }

    void release() {
        // The released flag makes repeat calls no-ops; it is set only after every resource below
        // has been let go.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45142).isSupported || released) {
            return;
        }
        // Order: pending timeout, focus, texture, stream handler, surface, then the engine.
        cancelBufferingTimeout();
        AudioFocusManager.getInstance().abandonFocus(context);
        textureEntry.release();
        eventChannel.setStreamHandler(null);
        if (surface != null) {
            surface.release();
        }
        if (engine != null) {
            // The engine is released asynchronously and the field is left as it is, so later calls
            // still reach a released engine.
            engine.releaseAsync();
        }
        released = true;
    }

    void notifyDispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45136).isSupported) {
            return;
        }
        // No dispose event after release(), since the stream handler has been removed by then.
        if (released) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        event.put("event", "dispose");
        sendEvent(event);
    }

    boolean isSystemPlayer() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45125);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Reports false while no engine has been created.
        return engine != null && engine.isSystemPlayer();
    }

    private void setupListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45119).isSupported) {
            return;
        }
        // The Dart side's listen and cancel set and clear eventSink; events sent before a listener
        // attaches are dropped, not queued.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                if (PatchProxy.proxy(new Object[]{arguments, events}, this, changeQuickRedirect, false, 45089).isSupported) {
                    return;
                }
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 45090).isSupported) {
                    return;
                }
                eventSink = null;
            }
        });
        // The engine draws into this Surface, which wraps the texture entry's SurfaceTexture;
        // release() lets both go.
        surface = new Surface(textureEntry.surfaceTexture());
        engine.setSurface(surface);
        engine.setListener(new EngineEventListener());
        engine.setVideoEngineInfoListener(new VideoEngineInfoListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onVideoEngineInfos(VideoEngineInfos videoEngineInfos) {
                if (PatchProxy.proxy(new Object[]{videoEngineInfos}, this, changeQuickRedirect, false, 45091).isSupported) {
                    return;
                }
                if (videoEngineInfos == null) {
                    return;
                }
                // Info with the cache-hit key is logged for debugging; every info object, whatever
                // its key, is then forwarded to eventListener.
                String key = videoEngineInfos.getKey();

                // Preload
                if (key.equals("mdlhitcachesize")) {
                    Log.d("XGFlutterVideoPlayer", "preload " + videoEngineInfos.getUsingMDLPlayTaskKey() + " hit cache size " + videoEngineInfos.getUsingMDLHitCacheSize());
                }
                if (eventListener != null) {
                    eventListener.onVideoEngineInfos(videoEngineInfos);
                }
            }
        });
        // Enables the engine's network speed test with 1; each speed reading is sent to Dart as an
        // updateDownloadSpeed event holding the raw value.
        engine.setTestSpeedEnable(1, new TestNetSpeedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSpeedReceive(long l) {
                if (PatchProxy.proxy(new Object[]{new Long(l)}, this, changeQuickRedirect, false, 45092).isSupported) {
                    return;
                }
                Map<String, Object> event = new HashMap<>();
                event.put("event", "updateDownloadSpeed");
                event.put("speed", l);
                sendEvent(event);
            }
        });
    }

    private void notifyInitialized() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45130).isSupported) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        event.put("event", "initialized");
        // Duration and size are read from the engine at prepare time; later size changes come
        // through videoSizeChanged events.
        event.put("duration", engine.getDuration());
        event.put("width", engine.getVideoWidth());
        event.put("height", engine.getVideoHeight());
        sendEvent(event);
    }

    void setResolution(int resolutionIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(resolutionIndex)}, this, changeQuickRedirect, false, 45121).isSupported) {
            return;
        }
        // The Dart-side index is mapped to an engine Resolution, the engine is configured, and
        // then the retry bookkeeping may be reset.
        Resolution resolution = ResolutionUtils.toResolution(resolutionIndex);
        engine.configResolution(resolution);
        resetResolutionState(resolution);
    }

    void setPlaybackOption(int option) {
        if (PatchProxy.proxy(new Object[]{new Integer(option)}, this, changeQuickRedirect, false, 45122).isSupported) {
            return;
        }
        engine.setIntOption(11, option);
    }

    private void setResolutionState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 45128).isSupported) {
            return;
        }
        // The new state is stored before the comparison, so a call with the current state changes
        // nothing and neither schedules nor cancels the timer.
        int oldState = resolutionState;
        resolutionState = state;
        if (oldState == resolutionState) {
            return;
        }
        // Entering BUFFERING starts the timer; any other change cancels it, including the move to
        // GIVE_UP from BUFFERING.
        if (resolutionState == RESOLUTION_STATE_BUFFERING) {
            scheduleBufferingTimeout();
        } else {
            cancelBufferingTimeout();
        }
        // GIVE_UP resolves at once: the state goes back to SMOOTH_BUFFERING, retries restart at 0,
        // and Dart is sent the Standard resolution index as a suggestion.
        if (resolutionState == RESOLUTION_STATE_GIVE_UP) {
            resolutionState = RESOLUTION_STATE_SMOOTH_BUFFERING;
            resolutionRetries = 0;
            Map<String, Object> event = new HashMap<>();
            event.put("event", "suggestResolution");
            event.put("resolution", ResolutionUtils.toIndex(Resolution.Standard));
            sendEvent(event);
        }
    }

    void setMute(boolean mute) {
        if (PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45135).isSupported) {
            return;
        }
        engine.setIsMute(mute);
    }

    void setEnableFlag(boolean flag) {
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45123).isSupported) {
            return;
        }
        engine.setIntOption(480, flag ? 1 : 0);
    }

    private void resetResolutionState(Resolution resolution) {
        if (PatchProxy.proxy(new Object[]{resolution}, this, changeQuickRedirect, false, 45132).isSupported) {
            return;
        }
        // Acts only when the state is GIVE_UP with retries at maxRetries - 1, returning to
        // SMOOTH_BUFFERING and clearing the counter.
        if (resolutionState == RESOLUTION_STATE_GIVE_UP && resolutionRetries == maxRetries - 1) {
            setResolutionState(RESOLUTION_STATE_SMOOTH_BUFFERING);
            resolutionRetries = 0;
        }
    }

    void setCacheEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45144).isSupported) {
            return;
        }
        // For a source with caching disallowed, requests to enable are ignored while requests to
        // disable still reach the engine.
        if (cacheAllowed == false && enabled) {
            return;
        }
        // The same 1 or 0 is written to two numbered engine options.
        engine.setIntOption(160, enabled ? 1 : 0);
        engine.setIntOption(21, enabled ? 1 : 0);
    }

    /**
     * Turns engine callbacks into Dart events through sendEvent and then forwards each one to
     * eventListener when it is set; each override also calls the base listener first.
     */
    private class EngineEventListener extends BaseEngineListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Buffer percent held back while the duration is still 0; -1 means nothing is pending.
         */
        private int pendingBufferPercent = -1;

        @Override
        public void onVideoStatusException(int status) {
            if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, 45098).isSupported) {
                return;
            }
            super.onVideoStatusException(status);
        }

        @Override
        public void onPrepare(TTVideoEngine ttVideoEngine) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine}, this, changeQuickRedirect, false, 45102).isSupported) {
                return;
            }
            super.onPrepare(ttVideoEngine);
            if (eventListener != null) {
                eventListener.onPrepare(ttVideoEngine);
            }
        }

        @Override
        public void onPrepared(TTVideoEngine ttVideoEngine) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine}, this, changeQuickRedirect, false, 45103).isSupported) {
                return;
            }
            super.onPrepared(ttVideoEngine);
            notifyInitialized();
            notifyReadyForPip();
            // A pending value is flushed once the duration is known, since the buffered range
            // needs it; a pending 0 is dropped.
            if (pendingBufferPercent > 0) {
                sendBufferingUpdate(pendingBufferPercent);
                pendingBufferPercent = -1;
            }
            if (eventListener != null) {
                eventListener.onPrepared(ttVideoEngine);
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine engine) {
            if (PatchProxy.proxy(new Object[]{engine}, this, changeQuickRedirect, false, 45105).isSupported) {
                return;
            }
            super.onRenderStart(engine);
            if (eventListener != null) {
                eventListener.onRenderStart(engine);
            }
        }

        private void sendBufferingUpdate(int percent) {
            if (PatchProxy.proxy(new Object[]{new Integer(percent)}, this, changeQuickRedirect, false, 45100).isSupported) {
                return;
            }
            Map<String, Object> event = new HashMap<>();
            event.put("event", "bufferingUpdate");
            // Turns a percent into one buffered range starting at 0; for example 40 percent of a
            // duration of 120000 gives [0, 48000].
            List<? extends Number> range = Arrays.asList(0, percent * engine.getDuration() / 100);
            event.put("values", Collections.singletonList(range));
            sendEvent(event);
        }

        @Override
        public void onCompletion(TTVideoEngine ttVideoEngine) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine}, this, changeQuickRedirect, false, 45106).isSupported) {
                return;
            }
            super.onCompletion(ttVideoEngine);
            Map<String, Object> event = new HashMap<>();
            event.put("event", "playbackState");
            event.put("state", "stopped");
            // Completion is reported as a stopped playbackState with isLoop, in the same form as
            // playback state 0.
            event.put("isLoop", looping);
            sendEvent(event);

            if (eventListener != null) {
                eventListener.onCompletion(ttVideoEngine);
            }
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 45095).isSupported) {
                return;
            }
            super.onError(e);
            // Errors go to Dart on the error path of the sink with code VideoError and the engine
            // error's string form.
            sendError("VideoError", "Video player had error " + e, null);
            if (eventListener != null) {
                eventListener.onError(e);
            }
        }

        private void sendThumbInfo(TTVideoEngine engine) {
            if (PatchProxy.proxy(new Object[]{engine}, this, changeQuickRedirect, false, 45097).isSupported) {
                return;
            }
            // Sends nothing when the model, its thumbnail list, or the list's entries are missing.
            VideoModel videoModel = engine.getVideoModel();
            if (videoModel == null) {
                return;
            }
            List<VideoThumbInfo> thumbInfoList = videoModel.getThumbInfoList();
            if (thumbInfoList == null) {
                return;
            }
            if (thumbInfoList.isEmpty()) {
                return;
            }
            Map<String, Object> event = new HashMap<>();
            // Only the first thumbnail info entry is sent; its fields are copied into a map under
            // short keys.
            VideoThumbInfo info = thumbInfoList.get(0);
            Map<String, Object> info2 = new HashMap<>();
            info2.put("num", info.mImgNum);
            info2.put("uri", info.mUri);
            info2.put("url", info.mImgUrl);
            info2.put("urls", info.mImgUrlList);
            info2.put("x_size", info.mImgXsize);
            info2.put("y_size", info.mImgYsize);
            info2.put("x_len", info.mImgXlen);
            info2.put("y_len", info.mImgYlen);
            info2.put("duration", info.mDuration);
            info2.put("interval", info.mInterval);
            info2.put("fext", info.mFext);
            event.put("event", "updatePreviewInfo");
            event.put("info", info2);
            sendEvent(event);
        }

        @Override
        public void onStreamChanged(TTVideoEngine ttVideoEngine, int i) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine, new Integer(i)}, this, changeQuickRedirect, false, 45096).isSupported) {
                return;
            }
            super.onStreamChanged(ttVideoEngine, i);
            if (eventListener != null) {
                eventListener.onStreamChanged(ttVideoEngine, i);
            }
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int i) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine, new Integer(i)}, this, changeQuickRedirect, false, 45101).isSupported) {
                return;
            }
            super.onBufferingUpdate(ttVideoEngine, i);
            if (getEventSink() != null) {
                // With no duration yet the percent is kept for onPrepared; otherwise any pending
                // value is cleared and the update is sent now.
                if (engine.getDuration() == 0) {
                    pendingBufferPercent = i;
                } else {
                    pendingBufferPercent = -1;
                    sendBufferingUpdate(i);
                }
            }
            if (eventListener != null) {
                eventListener.onBufferingUpdate(ttVideoEngine, i);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int state) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine, new Integer(state)}, this, changeQuickRedirect, false, 45107).isSupported) {
                return;
            }
            super.onLoadStateChanged(ttVideoEngine, state);
            if (getEventSink() != null) {
                // Load state 1 sends bufferingEnd and 2 sends bufferingStart; other states send
                // nothing. Stall tracking runs only here, so it stops while no Dart listener is
                // attached.
                switch (state) {
                    case 1: {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "bufferingEnd");
                        sendEvent(event);
                        endBuffering();
                        break;
                    }
                    case 2: {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "bufferingStart");
                        sendEvent(event);
                        // Stalls caused by a seek are not counted toward a resolution suggestion.
                        if (!seeking) {
                            beginBuffering();
                        }
                        break;
                    }
                }
            }
            if (eventListener != null) {
                eventListener.onLoadStateChanged(ttVideoEngine, state);
            }
        }


        @Override
        public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int state) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine, new Integer(state)}, this, changeQuickRedirect, false, 45099).isSupported) {
                return;
            }
            super.onPlaybackStateChanged(ttVideoEngine, state);
            Map<String, Object> event = new HashMap<>();
            event.put("event", "playbackState");
            // Any state other than 0, 1 or 2 is reported as error with a timestamp of 0.
            String playerState = "error";
            long timestamp = 0;
            switch (state) {
                case 0:
                    playerState = "stopped";
                    event.put("isLoop", looping);
                    break;
                case 1:
                    playerState = "playing";
                    // Only the playing state carries a wall-clock timestamp and triggers sending
                    // thumbnail info.
                    timestamp = System.currentTimeMillis();
                    sendThumbInfo(ttVideoEngine);
                    break;
                case 2:
                    playerState = "paused";
                    break;
                default:
                    break;
            }
            event.put("state", playerState);
            // The timestamp is sent as a double, so Dart always receives a floating-point number.
            event.put("timestamp", (double) timestamp);

            sendEvent(event);
            if (eventListener != null) {
                eventListener.onPlaybackStateChanged(ttVideoEngine, state);
            }
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
            if (PatchProxy.proxy(new Object[]{ttVideoEngine, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 45104).isSupported) {
                return;
            }
            super.onVideoSizeChanged(ttVideoEngine, width, height);
            // The texture entry is let go in release(), so it is resized only before that; the
            // size event is sent in either case.
            if (!released)
                textureEntry.surfaceTexture().setDefaultBufferSize(width, height);
            Map<String, Object> event = new HashMap<>();
            event.put("event", "videoSizeChanged");
            event.put("width", width);
            event.put("height", height);
            sendEvent(event);
            if (eventListener != null) {
                eventListener.onVideoSizeChanged(ttVideoEngine, width, height);
            }
        }
    }

    private void sendEvent(Object event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 45118).isSupported) {
            return;
        }
        // Events are silently dropped while no Dart listener is attached.
        if (getEventSink() == null) {
            return;
        }
        getEventSink().success(event);
    }

    private void initEngine(String uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 45124).isSupported) {
            return;
        }
        // Creates the engine only once; setupListeners needs a non-null engine because it sets the
        // surface and listeners on it.
        if (engine != null) {
            return;
        }
        engine = XgBaseVideoPlayerPlugin.playerFactory.createEngine(context, uri);

        setupListeners();
    }

    private void sendError(String code, String message, Object details) {
        if (PatchProxy.proxy(new Object[]{code, message, details}, this, changeQuickRedirect, false, 45126).isSupported) {
            return;
        }
        if (getEventSink() == null) {
            return;
        }
        getEventSink().error(code, message, details);
    }

    /**
     * Order matters: the engine must exist before cache options are set and before the play source
     * configures it, and eventListener is attached last, so engine callbacks before that point are
     * not forwarded.
     */
    FlutterVideoPlayer(Context context, EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry, IPlaySource playSource, String name) {
        this.context = context;
        this.eventChannel = eventChannel;
        this.textureEntry = textureEntry;
        this.dataSourceName = name;
        this.playSource = playSource;

        initEngine(playSource.getUrl());
        // Caching is allowed only for remote sources; for local ones the engine's cache options
        // are left unset here.
        cacheAllowed = this.playSource.isRemote();

        if (cacheAllowed) {
            setCacheEnabled(true);
        }

        this.playSource.setupEngine(engine, context);

        // When the plugin has no helper, eventListener stays null and only Dart events are
        // produced.
        PlayerEventHelper helper = XgBaseVideoPlayerPlugin.helper;
        if (helper != null) {
            eventListener = helper.adapt(this);
            eventListener.onPlayerAttached(this);
        }
    }
}
