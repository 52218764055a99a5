// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): where and how a local recording is written.
package com.ss.bytertc.engine.data;

public class RecordingConfig {
    public final String dirPath;
    public final RecordingFileType recordingFileType;

    public RecordingConfig(String dirPath, RecordingFileType recordingFileType) {
        this.dirPath = dirPath;
        this.recordingFileType = recordingFileType;
    }
}
