package com.bytedance.bdp.appbase.auth.contextservice.entity

import java.util.ArrayList

/**
 * Each list defaults to a fresh empty list when not supplied.
 */
class PermissionFilterResult(
    @JvmField val needAuthAppPermissions: List<BdpPermission> = ArrayList(),
    @JvmField val needAuthSystemPermissions: List<BdpPermission> = ArrayList(),
    @JvmField val authedResult: List<AppPermissionResult.ResultEntity> = ArrayList()
)
