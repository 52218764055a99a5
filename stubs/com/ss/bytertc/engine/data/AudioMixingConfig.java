// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): how an audio file is mixed: where it goes and how often it plays.
package com.ss.bytertc.engine.data;

public class AudioMixingConfig {
    public final AudioMixingType type;
    public final int playCount;

    public AudioMixingConfig(AudioMixingType type, int playCount) {
        this.type = type;
        this.playCount = playCount;
    }
}
