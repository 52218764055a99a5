// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): mixes audio files into the call. No audio plays here: each mixing keeps its state and position, and reports state changes through the engine's handler.
package com.ss.bytertc.engine;

import android.os.SystemClock;
import com.ss.bytertc.engine.data.AudioMixingConfig;
import com.ss.bytertc.engine.data.AudioMixingError;
import com.ss.bytertc.engine.data.AudioMixingState;
import com.ss.bytertc.engine.data.AudioMixingType;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IAudioMixingManager {
    private final RTCEngine engine;
    private final Map<Integer, Mixing> mixings = new HashMap<>();

    private static final class Mixing {
        AudioMixingState state;
        long position;
        long startedAt;
    }

    IAudioMixingManager(RTCEngine engine) {
        this.engine = engine;
    }

    private void report(final int id, final AudioMixingState state, final AudioMixingError error) {
        engine.post(() -> engine.handler.onAudioMixingStateChanged(id, state, error));
    }

    private Mixing set(int id, AudioMixingState state) {
        Mixing mixing = mixings.get(id);
        if (mixing == null) {
            mixing = new Mixing();
            mixings.put(id, mixing);
        }
        if (mixing.state == AudioMixingState.AUDIO_MIXING_STATE_PLAYING) {
            mixing.position += SystemClock.uptimeMillis() - mixing.startedAt;
        }
        mixing.state = state;
        mixing.startedAt = SystemClock.uptimeMillis();
        report(id, state, AudioMixingError.AUDIO_MIXING_ERROR_OK);
        return mixing;
    }

    /**
     * The config is ignored in this stub, so its play count and mix type change nothing, whereas
     * the SDK plays the file as many times as asked and routes it by that type.
     */
    public void startAudioMixing(int id, String filePath, AudioMixingConfig config) {
        if (filePath == null || !new File(filePath).isFile()) {
            report(id, AudioMixingState.AUDIO_MIXING_STATE_FAILED, AudioMixingError.AUDIO_MIXING_ERROR_START_FAILED);
            return;
        }
        set(id, AudioMixingState.AUDIO_MIXING_STATE_PLAYING).position = 0;
    }

    public void preloadAudioMixing(int id, String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            report(id, AudioMixingState.AUDIO_MIXING_STATE_FAILED, AudioMixingError.AUDIO_MIXING_ERROR_PRELOAD_FAILED);
            return;
        }
        set(id, AudioMixingState.AUDIO_MIXING_STATE_PRELOADED);
    }

    public void unloadAudioMixing(int id) {
        if (mixings.remove(id) != null) {
            report(id, AudioMixingState.AUDIO_MIXING_STATE_STOPPED, AudioMixingError.AUDIO_MIXING_ERROR_OK);
        }
    }

    public void pauseAudioMixing(int id) {
        if (mixings.containsKey(id)) {
            set(id, AudioMixingState.AUDIO_MIXING_STATE_PAUSED);
        }
    }

    public void resumeAudioMixing(int id) {
        if (mixings.containsKey(id)) {
            set(id, AudioMixingState.AUDIO_MIXING_STATE_PLAYING);
        }
    }

    public void stopAudioMixing(int id) {
        if (mixings.containsKey(id)) {
            set(id, AudioMixingState.AUDIO_MIXING_STATE_STOPPED).position = 0;
        }
    }

    public void setAudioMixingPosition(int id, int position) {
        Mixing mixing = mixings.get(id);
        if (mixing != null) {
            mixing.position = position;
            mixing.startedAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * Empty in this stub: the volume is dropped, whereas the SDK applies it to the given mixing.
     */
    public void setAudioMixingVolume(int id, int volume, AudioMixingType type) {
    }

    /** Milliseconds played, -1 for an unknown id. */
    public int getAudioMixingCurrentPosition(int id) {
        Mixing mixing = mixings.get(id);
        if (mixing == null) {
            return -1;
        }
        long played = mixing.state == AudioMixingState.AUDIO_MIXING_STATE_PLAYING ? SystemClock.uptimeMillis() - mixing.startedAt : 0;
        return (int) (mixing.position + played);
    }

    /** No file is decoded here, so the duration is unknown (0); -1 for an unknown id. */
    public int getAudioMixingDuration(int id) {
        // The SDK reports the file's length in milliseconds here; this stub gives 0 for every
        // known id.
        return mixings.containsKey(id) ? 0 : -1;
    }
}
