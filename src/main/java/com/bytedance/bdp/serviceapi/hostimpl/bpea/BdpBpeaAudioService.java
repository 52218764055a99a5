/*
 * Declares a host service, registered as an IBdpService, through which recording on a given
 * AudioRecord is started, stopped and released.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea;

import android.media.AudioRecord;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Records audio under the privacy checks.
 */
public interface BdpBpeaAudioService extends IBdpService {
    void startRecording(AudioRecord record, String tag);

    void stopRecording(AudioRecord record, String tag);

    void releaseRecorder(AudioRecord record, String tag);
}
