/*
 * Requests runtime permissions either from an Activity through ActivityCompat or from a platform
 * Fragment; in both cases the outcome comes back through the host's result callback, keyed by
 * requestCode.
 */
package com.bytedance.bdp.bdpplatform.service.bpea

import android.app.Activity
import android.app.Fragment

import androidx.core.app.ActivityCompat

import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaPermissionService

class PermissionServiceImpl2 : BdpBpeaPermissionService {
    override fun requestPermissionsByActivityCompat(activity: Activity, permissions: Array<String>, requestCode: Int, tag: String?) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    override fun requestPermissions(fragment: Fragment, permissions: Array<String>, requestCode: Int, tag: String?) {
        fragment.requestPermissions(permissions, requestCode)
    }

}
