package com.tt.miniapp.service.bgaudio;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Background audio control; the engine registers it, nothing calls it yet.
 */
public interface BgAudioService extends IBdpService {
}
