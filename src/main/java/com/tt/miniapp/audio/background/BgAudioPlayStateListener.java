package com.tt.miniapp.audio.background;

import java.util.Map;

/**
 * What the host's background audio player tells the mini program that owns it.
 */
public interface BgAudioPlayStateListener {
    /** state: canplay, play, pause, stop, ended, error, waiting, timeUpdate... with extra info (errCode ...). */
    void onPlayStateChange(String state, BgAudioModel model, boolean pageIsForeground, Map<String, Object> extraInfo);

    void onBgPlayProcessDied(BgAudioModel audioModel, boolean isForegroundMode);

    void onProgressChange(int progress, BgAudioModel audioModel);

    void onTriggerPlay(BgAudioModel audioModel);
}
