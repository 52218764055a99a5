/*
 * Builds the audio recording pieces. It always returns an AudioRecorder, and it picks an encoder
 * by matching the config's format string against RecordFormat. The recorder and the encoder are
 * given the same config and AudioDataContainer, so they share one buffer of recorded data.
 */
package com.tt.miniapp.audio

import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.tt.miniapp.audio.base.AudioDataContainer
import com.tt.miniapp.audio.base.IEncoder
import com.tt.miniapp.audio.base.IEncoderListener
import com.tt.miniapp.audio.base.IRecorder
import com.tt.miniapp.audio.base.IRecorderListener
import com.tt.miniapp.audio.codec.AudioRecorder
import com.tt.miniapp.audio.codec.CommonEncoder
import com.tt.miniapp.audio.codec.M4AEncoder

object AudioFactory {

    fun createRecorder(
        config: AudioRecorderConfig,
        dataContainer: AudioDataContainer,
        listener: IRecorderListener
    ): IRecorder {
        return AudioRecorder(config,dataContainer,listener)
    }

    /**
     * Returns null for any format with no encoder, including "mp3" and case variants such as
     * "AAC", so callers must handle null.
     */
    fun createEncoder(
        config:AudioRecorderConfig,
        dataContainer: AudioDataContainer,
        targetPath:String,
        listener: IEncoderListener
    ):IEncoder?{
        when {
            // "aac" yields an M4AEncoder that writes to targetPath.
            config.format == RecordFormat.AAC.getFormat() -> return M4AEncoder(
                config, dataContainer, targetPath, listener
            )
            // "pcm" and "wav" share one CommonEncoder.
            config.format == RecordFormat.PCM.getFormat() || config.format == RecordFormat.WAV.getFormat() ->return CommonEncoder(
                config,dataContainer,targetPath,listener
            )
            else -> return null
        }
    }

}
