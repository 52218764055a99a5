package com.tt.miniapp.service.bgaudio;

/**
 * The registered background audio service.
 */
public class BgAudioServiceImpl implements BgAudioService {
}
