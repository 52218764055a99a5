/*
 * Forwards start, stop and release of an AudioRecord to the platform; a null recorder turns each
 * call into a no-op, so callers need no null check.
 */
package com.bytedance.bdp.bdpplatform.service.bpea

import android.media.AudioRecord

import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaAudioService

class AudioRecorderServiceImpl : BdpBpeaAudioService {

    override fun startRecording(record: AudioRecord?, tag: String?) {
        record?.startRecording()
    }

    override fun stopRecording(record: AudioRecord?, tag: String?) {
        record?.stop()
    }

    override fun releaseRecorder(record: AudioRecord?, tag: String?) {
        record?.release()
    }
}
