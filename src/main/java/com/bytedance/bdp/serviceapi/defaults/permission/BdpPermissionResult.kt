/*
 * Holds the outcome of checking one permission; deniedAndNeverAsk tells the caller whether a
 * denial is permanent.
 */
package com.bytedance.bdp.serviceapi.defaults.permission

class BdpPermissionResult(
    @JvmField val resultType: ResultType,
    @JvmField val permission: String,//被检测的权限
    @JvmField val deniedAndNeverAsk: Boolean //denied状态下此权限是否已被永久拒绝 提供后续处理的依据
) {
    enum class ResultType {
        GRANTED, //允许
        DENIED, //拒绝
        NOT_FOUND //未找到请求的权限信息
    }
}
