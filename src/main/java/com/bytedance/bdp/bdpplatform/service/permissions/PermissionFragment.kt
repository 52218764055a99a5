/*
 * Runs a runtime permission request through a fragment that has no view. The request method stores
 * the arguments and adds the fragment to the activity, and onAttach then forwards them once to
 * BdpBpeaPermissionService. When the system's answer arrives in onRequestPermissionsResult, it
 * goes to the callback, and the fragment unregisters from PermissionManager2 and removes itself.
 * The requested flag keeps a reattach from asking a second time, and retainInstance keeps the
 * stored fields across configuration changes.
 */
package com.bytedance.bdp.bdpplatform.service.permissions

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaPermissionService
import java.util.HashMap

class PermissionFragment : Fragment(), PermissionHandler {

    private var permissions: Array<String>? = null
    private var requestCode: Int? = null
    private var reason: String? = null
    private var cache: HashMap<Any, Any>? = null

    private var callback: PermissionManager2.PermissionCallback? = null

    /**
     * Set when the request is forwarded and reset by request, so each added request asks exactly
     * once, even if onAttach runs again.
     */
    private var requested = false

    override fun cancel() {
        PermissionManager2.removeHandler(this)
        removeFragment()
    }

    private fun removeFragment() {
        try {
            // The chain is null-safe: if the fragment has no activity, nothing is removed.
            activity?.fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            // failures of the fragment transaction are ignored
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    private fun addFragment(activity: Activity) {
        try {
            // Container id 0 adds the fragment without a view. commitAllowingStateLoss lets the
            // add go through after the activity's state has been saved.
            activity.fragmentManager.beginTransaction().add(0, this).commitAllowingStateLoss()
        } catch (e: Exception) {
            // failures of the fragment transaction are ignored
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val p = permissions
        if (p != null) {
            if (!requested) {
                requested = true
                // requestCode is set together with permissions in request, so the !! holds
                // whenever p is non-null.
                BdpManager.getInst().getService(BdpBpeaPermissionService::class.java)
                    .requestPermissions(this, p.toList().toTypedArray(), requestCode!!, reason)
            }
        } else {
            // No stored permissions means request never ran on this instance, so there is nothing
            // to ask and the fragment removes itself.
            removeFragment()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        // The callback receives the arrays exactly as the system returned them, and requestCode is
        // not compared with the one that was sent.
        callback?.onResult(permissions, grantResults)
        PermissionManager2.removeHandler(this)
        removeFragment()
    }

    override fun request(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        callback: PermissionManager2.PermissionCallback,
        reason: String?,
    ) {
        if (!activity.isFinishing) {
            this.callback = callback
            this.permissions = permissions
            this.requestCode = requestCode
            this.reason = reason
            this.requested = false
            addFragment(activity)
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
