/*
 * Declares a host service that hands out a BdpVideoEditor for a Context and an open id, and
 * answers whether a video feature, given as an int type, is available.
 */
package com.bytedance.bdp.serviceapi.hostimpl.video;

import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpVideoEditor;

/**
 * Video editing through the host.
 */
public interface BdpVideoService extends IBdpService {
    BdpVideoEditor getVideoEditor(Context context, String openId);

    boolean queryVideoFeature(int type);
}
