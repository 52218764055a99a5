/*
 * Names the commands sent to the host's background audio player, each with the string it travels
 * as over IPC.
 */
package com.tt.miniapp.audio.background;

/**
 * The commands the mini-program process sends the host's background audio player.
 */
public enum BgAudioCommand {
    PLAY("play"), PAUSE("pause"), STOP("stop"), SEEK("seek"), SET_AUDIO_MODEL("setAudioModel");

    private final String value;

    BgAudioCommand(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Maps a wire string back to its command; an unknown or null value gives null.
     */
    public static BgAudioCommand fromString(String value) {
        for (BgAudioCommand command : values()) {
            if (command.value.equals(value)) {
                return command;
            }
        }
        return null;
    }
}
