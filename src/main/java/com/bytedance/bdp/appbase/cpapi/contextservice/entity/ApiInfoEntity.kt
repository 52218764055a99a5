/*
 * Groups an API name, its sync flag, and its permission and fore/back strategy info.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.entity

data class ApiInfoEntity (
    val api:String,
    val syncCall:Boolean,
    val permissionInfo:PermissionInfoEntity,
    val foreBackStrategyInfo: ForeBackStrategyInfoEntity
)
