/*
 * Splits permissions into three groups: those needing app authorization, those needing system
 * authorization, and results already decided. Each instance gets its own fresh, empty lists by
 * default.
 */
package com.bytedance.bdp.appbase.auth.contextservice.entity

import java.util.ArrayList

class PermissionFilterResult(
    @JvmField val needAuthAppPermissions: MutableList<BdpPermission> = ArrayList(),
    @JvmField val needAuthSystemPermissions: MutableList<BdpPermission> = ArrayList(),
    @JvmField val authedResult: MutableList<AppPermissionResult.ResultEntity> = ArrayList()
)
