/*
 * Declares a host service that starts a live face check from an Activity with a map of string
 * parameters, and answers through a FaceLiveCallback rather than a return value.
 */
package com.bytedance.bdp.serviceapi.hostimpl.facialverify;

import android.app.Activity;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.facialverify.FaceLiveCallback;

/**
 * Live face verification through the host.
 */
public interface BdpFacialVerifyService extends IBdpService {
    void startFaceLive(Activity context, java.util.HashMap<String, String> dataMap, FaceLiveCallback callback);
}
