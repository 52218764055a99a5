/*
 * Edits media files with the platform's MediaExtractor and MediaMuxer, copying compressed samples
 * without decoding them. addAudioTrack checks the clips, then runs mux on a BdpPool worker. mux
 * opens one extractor for the video and one per clip, writes the video track whole, and writes
 * every clip's audio into a single output audio track. It releases the muxer and all extractors
 * however it ends. Progress and the result reach the listener from that worker thread.
 */
package com.tt.miniapp.media.utils

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.tt.miniapp.media.base.MediaEditListener
import com.tt.miniapp.media.base.MediaEditParams
import java.nio.ByteBuffer

/**
 * Media edits of the mini program's files on the platform's extractor and muxer: the duration of a file, and a
 * video with audio clips laid on it (the clips' audio replaces the video's own).
 */
object MediaEditUtil {

    /** Duration in ms, 0 when it can't be read. */
    @JvmStatic
    fun getMediaDuration(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // A missing or non-numeric duration value also gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            // Release errors are swallowed so they can't replace the result.
            runCatching { retriever.release() }
        }
    }

    /** Writes input's video with the audio elements to output, on a worker thread. */
    @JvmStatic
    fun addAudioTrack(input: String, output: String, elements: Array<MediaEditParams.AudioElement?>, listener: MediaEditListener) {
        val clips = elements.filterNotNull()
        // An empty or all-null array fails at once on the caller's thread with -1001; every later
        // outcome comes from the worker.
        if (clips.isEmpty()) return listener.onFail(-1001, "no audio element")
        BdpPool.execute {
            val start = System.currentTimeMillis()
            try {
                mux(input, output, clips, listener)
                listener.onProgress(1f)
                listener.onSuccess(output, System.currentTimeMillis() - start)
            } catch (e: Exception) {
                // Any exception from mux, including its require checks, is reported as -1002 with
                // its text.
                listener.onFail(-1002, e.toString())
            }
        }
    }

    private fun track(extractor: MediaExtractor, mimePrefix: String): Int {
        for (i in 0 until extractor.trackCount) {
            // Returns the first track whose MIME type starts with the prefix, or -1 when none
            // does.
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith(mimePrefix) == true) return i
        }
        return -1
    }

    private fun mux(input: String, output: String, clips: List<MediaEditParams.AudioElement>, listener: MediaEditListener) {
        val video = MediaExtractor()
        val audios = ArrayList<MediaExtractor>()
        var opened: MediaMuxer? = null
        try {
            video.setDataSource(input)
            val videoTrack = track(video, "video/")
            require(videoTrack >= 0) { "no video track in $input" }
            clips.forEach { clip -> MediaExtractor().also { audios.add(it) }.setDataSource(clip.path) }
            val muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { opened = it }
            video.selectTrack(videoTrack)
            val outVideo = muxer.addTrack(video.getTrackFormat(videoTrack))
            val audioTracks = audios.map { track(it, "audio/").also { t -> require(t >= 0) { "no audio track" } } }
            // The output has one audio track, in the format of the first clip, and every clip's
            // samples are written to it.
            val outAudio = muxer.addTrack(audios[0].getTrackFormat(audioTracks[0]))
            muxer.start()
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            // The video's samples are copied whole, from time 0 with no shift.
            copy(video, muxer, outVideo, buffer, info, 0L, Long.MAX_VALUE, 0L)
            clips.forEachIndexed { i, clip ->
                audios[i].selectTrack(audioTracks[i])
                // Seeking to a sync sample can land before audioStart; copy then skips the samples
                // before fromUs.
                audios[i].seekTo(clip.audioStart * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                // Example: audioStart 2000 and mediaStart 5000 give a shift of 3,000,000 µs, so
                // the clip sample at 2,500,000 µs is written at 5,500,000 µs.
                copy(audios[i], muxer, outAudio, buffer, info, clip.audioStart * 1000L, clip.audioEnd * 1000L,
                    (clip.mediaStart - clip.audioStart) * 1000L)
                // With two clips progress goes 1/3, then 2/3, and addAudioTrack then reports 1.
                listener.onProgress((i + 1f) / (clips.size + 1))
            }
            muxer.stop()
        } finally {
            opened?.release()
            video.release()
            audios.forEach { it.release() }
        }
    }

    /** Copies samples with times in [fromUs, toUs), shifted by shiftUs. */
    private fun copy(extractor: MediaExtractor, muxer: MediaMuxer, track: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo,
                     fromUs: Long, toUs: Long, shiftUs: Long) {
        while (true) {
            val size = extractor.readSampleData(buffer, 0)
            // A negative size means the extractor has no more samples.
            if (size < 0) break
            val time = extractor.sampleTime
            // Stops at the first sample at or past toUs, without advancing past it.
            if (time >= toUs) break
            if (time >= fromUs) {
                info.set(0, size, time + shiftUs, extractor.sampleFlags)
                muxer.writeSampleData(track, buffer, info)
            }
            extractor.advance()
        }
    }
}
