/*
 * Declares a host service that requests runtime permissions from either an Activity or a platform
 * Fragment, given the permission names, a request code and a tag string.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea;

import android.app.Activity;
import android.app.Fragment;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Requests permissions under the privacy checks.
 */
public interface BdpBpeaPermissionService extends IBdpService {
    void requestPermissionsByActivityCompat(Activity activity, String[] permissions, int requestCode, String tag);

    void requestPermissions(Fragment fragment, String[] permissions, int requestCode, String tag);
}
