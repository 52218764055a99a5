package com.tt.miniapp.audio

object AudioUtils {

    private val AAC_SAMPLE_RATES = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)

    /** The AAC (ADTS) sampling frequency index of a sample rate, or -1 when AAC has none. */
    @JvmStatic
    fun getSampleRateType(sampleRate: Int): Int = AAC_SAMPLE_RATES.indexOf(sampleRate)

    /** Milliseconds of PCM audio in pcmSize bytes. */
    @JvmStatic
    fun calculatePCMDuration(pcmSize: Long, sampleRate: Int, channels: Int, bitsPerSample: Int): Long {
        val bytesPerSecond = sampleRate.toLong() * channels * bitsPerSample / 8
        return if (bytesPerSecond <= 0) 0 else pcmSize * 1000 / bytesPerSecond
    }
}
