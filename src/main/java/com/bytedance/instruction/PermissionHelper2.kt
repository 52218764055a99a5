/*
 * Wraps a permission request builder from the socialbase permission library for one activity, and
 * shows an explanatory InstructionView when that library asks for a rationale. request() creates a
 * PermissionRequest, and requestPermissions or requestAndCallback sets a rationale runnable, a
 * listener and a result callback on the builder, then issues the request. When the rationale runs,
 * prepareAnimation reduces the requested permissions to one description key and adds an
 * InstructionView to the window's decor view, below the status bar. Results, hide events and reset
 * events dismiss that view through playAnimation, and the view is kept in sequence between these
 * calls.
 */
package com.bytedance.instruction

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.ss.android.socialbase.permission.PermissionUtils
import com.ss.android.socialbase.permission.PermissionsRequest
import com.ss.android.socialbase.permission.callback.PermissionsResultCallback

class PermissionHelper2 {
    companion object {
        @JvmStatic
        fun request(activity: Activity): PermissionRequest {
            return PermissionRequest(activity)
        }
    }

    class PermissionRequest(private val activity: Activity) {
        private val permissionRequest: PermissionsRequest.Builder = PermissionsRequest.with(activity)
        private var rationaleCallback: (() -> Unit)? = null
        private var animator: InstructionStage? = null
        /**
         * The InstructionView built most recently, kept so that a result, hide or reset can
         * dismiss it.
         */
        private var sequence: InstructionView? = null

        /**
         * Dismisses the current instruction view if there is one, and keeps the reference.
         */
        fun playAnimation() {
            sequence?.dismiss()
        }

        private fun getStatusBarHeight(context: Context?): Int {
            if (context == null) return 0
            // Looks up the platform's status_bar_height dimension by name, and returns 0 when
            // context is null or the resource is not found.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        }

        /**
         * Reduces the requested permissions to one description key. For example,
         * READ_EXTERNAL_STORAGE plus CAMERA gives STORAGE_COMBINE_CAMERA, and adding RECORD_AUDIO
         * as well then gives STORAGE_COMBINE_BOTH.
         */
        private fun prepareAnimation(vararg permission: String) {
            var originPermission =
                permission.find { it == Manifest.permission.READ_EXTERNAL_STORAGE }

            val destPermission =
                permission.find { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
            val coverPermission =
                permission.find { it == Manifest.permission.CAMERA }
            val audio = permission.find { it == Manifest.permission.RECORD_AUDIO }
            // Write storage takes precedence, and read storage is used only when write is not
            // requested.
            originPermission = destPermission ?: originPermission
            // Camera or audio requested together with another permission uses a combined description key
            originPermission =
                coverPermission?.let {
                    when (originPermission) {
                        null -> it
                        "STORAGE_COMBINE_AUDIO" -> "STORAGE_COMBINE_BOTH"
                        else -> "STORAGE_COMBINE_CAMERA"
                    }
                }
                    ?: originPermission
            // Audio is applied after camera, so a key already combined with camera becomes
            // STORAGE_COMBINE_BOTH.
            originPermission =
                audio?.let {
                    when (originPermission) {
                        null -> it
                        "STORAGE_COMBINE_CAMERA" -> "STORAGE_COMBINE_BOTH"
                        else -> "STORAGE_COMBINE_AUDIO"
                    }
                }
                    ?: originPermission
            // This value is only logged, and the layout offset below computes the height again.
            val statusBarHeight = getStatusBarHeight(activity).toString()
            Log.d("StatusBarHeight", statusBarHeight)
            val summary = PermissionDescriptions.getBriefDescription(originPermission)
            val description = PermissionDescriptions.getFullDescription(originPermission)
            // Nothing is shown unless both the brief text and the full text exist for the chosen
            // key.
            if (summary.isNullOrEmpty() || description.isNullOrEmpty()) return
            // The earlier view is dismissed before the new one replaces it in sequence.
            playAnimation()
            sequence =
                InstructionView.build(
                    activity.window.decorView as ViewGroup,
                    summary,
                    description,
                    getStatusBarHeight(activity) + dpToPx(8)
                )
        }

        /**
         * Requests with noCallBack set to false, and returns this for chaining.
         */
        fun requestPermissions(
            requestCallback: PermissionCallback,
            vararg permission: String
        ): PermissionRequest {
            requestAndCallback(false, requestCallback, *permission)
            return this
        }

        /**
         * Each call sets its rationale and listener on the same builder before requesting, so the
         * rationale closure uses this call's permissions.
         */
        fun requestAndCallback(
            noCallBack: Boolean,
            requestCallback: PermissionCallback,
            vararg permission: String
        ): PermissionRequest {
            // The optional rationaleCallback runs first, then the instruction view is prepared
            // from the same permissions.
            permissionRequest.setRationale(Runnable {
                rationaleCallback?.invoke()
                prepareAnimation(*permission)
            })
            permissionRequest.setListener(ResultListener())
            permissionRequest.request(noCallBack, object : PermissionsResultCallback {
                override fun onGranted(vararg permission: String) {
                    requestCallback.onGranted(*permission)
                    playAnimation()
                }


                override fun onDenied(vararg permission: String) {
                    requestCallback.onDenied(*permission)
                    // After a denial the view is dismissed only when shouldShow reports true for
                    // the denied permissions, and otherwise it stays on screen.
                    val shouldShow = PermissionUtils.shouldShow(activity, *permission)
                    if (shouldShow) {
                        playAnimation()
                    }
                }
            }, *permission)
            return this
        }

        /**
         * Relays the builder's show, hide and reset events to animator, and dismisses the
         * instruction view on hide and on reset.
         */
        private inner class ResultListener : PermissionsRequest.ListenerAdapter() {
            override fun onHide() {
                playAnimation()
                animator?.hide()
            }

            override fun onShow() {
                animator?.show()
            }

            override fun onReset() {
                playAnimation()
                animator?.reset()
            }
        }
    }
}
