/*
 * Holds the per-permission outcomes of an authorization pass plus optional extra data. Each
 * outcome combines an app-level decision with an optional system-level decision.
 */
package com.bytedance.bdp.appbase.auth.contextservice.entity

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject

class AppPermissionResult(
    @JvmField val authResult: List<ResultEntity>,
    @JvmField val extraData: SandboxJsonObject? = null
) {
    class AppAuthResult(
        @JvmField val isGranted: Boolean,
        @JvmField val isFirstAuth: Boolean
    )

    class ResultEntity(
        @JvmField val permission: BdpPermission,
        @JvmField val appAuthResult: AppAuthResult,
        @JvmField var isSystemGranted: Boolean? = null
    ) {
        /**
         * A null isSystemGranted means only the app decision counts; otherwise both must be true.
         * For example, app granted with system false gives false.
         */
        fun isGranted(): Boolean {
            return if (isSystemGranted == null) {
                appAuthResult.isGranted
            } else {
                appAuthResult.isGranted && isSystemGranted!!
            }
        }
    }
}
