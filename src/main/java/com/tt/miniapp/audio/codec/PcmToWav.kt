/*
 * Turns a raw 16-bit PCM file into a WAV file: it puts a 44-byte little-endian RIFF header in
 * front of a byte-for-byte copy of the samples, then optionally deletes the PCM file.
 */
package com.tt.miniapp.audio.codec

import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Wraps recorded 16-bit PCM in a WAV file: the 44-byte RIFF header for the config's sample rate and channels,
 * then the samples.
 */
object PcmToWav {
    @JvmStatic
    fun makePCMFileToWAVFile(pcmPath: String, wavPath: String, deletePcmFile: Boolean, config: AudioRecorderConfig) {
        val pcm = File(pcmPath)
        val dataSize = pcm.length()
        val channels = config.numberOfChannels
        // Bytes per second at 2 bytes per sample: 16000 Hz mono gives 32000.
        val byteRate = config.sampleRate * channels * 2
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size is the file length minus 8, which is the 36 header bytes after it plus the
        // data.
        header.put("RIFF".toByteArray()).putInt((36 + dataSize).toInt()).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
        header.putInt(config.sampleRate).putInt(byteRate).putShort((channels * 2).toShort()).putShort(16)
        header.put("data".toByteArray()).putInt(dataSize.toInt())
        FileOutputStream(wavPath).use { out ->
            out.write(header.array())
            FileInputStream(pcm).use { it.copyTo(out) }
        }
        if (deletePcmFile) pcm.delete()
    }
}
