/*
 * Video service with no capabilities: it returns no editor for any context or id and reports every
 * feature type as unsupported.
 */
package com.bytedance.bdp.bdpplatform.service.video;

import android.content.Context;

import com.bytedance.bdp.serviceapi.hostimpl.video.BdpVideoEditor;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpVideoService;

public class NullVideoService implements BdpVideoService {
    @Override
    public BdpVideoEditor getVideoEditor(Context context, String openId) {
        return null;
    }

    @Override
    public boolean queryVideoFeature(int type) {
        return false;
    }
}
