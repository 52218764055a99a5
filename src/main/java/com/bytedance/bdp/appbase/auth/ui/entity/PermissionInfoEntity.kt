/*
 * Describes one permission shown in an authorization dialog: its key, display name, suffix text,
 * selection type and optional extra data. The fields are open and mutable. The nested Builder
 * collects values through chained setters in any order and fills in defaults when build is called.
 */
package com.bytedance.bdp.appbase.auth.ui.entity

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject

open class PermissionInfoEntity(
    @JvmField var permissionKey: String,
    @JvmField var permissionName: String,
    @JvmField var permissionSuffix: String, //suffix一般用于describe(用途描述)
    @JvmField var permissionType: PermissionType,
    @JvmField var extraData: SandboxJsonObject?,
) {
    enum class PermissionType {
        REQUIRED, //必选权限
        DEFAULT_CHOSEN, //默认同意
        DEFAULT_NOT_CHOSEN //默认不同意
    }

    open class Builder {

        /**
         * Every field starts null, so build can detect which setters were skipped.
         */
        private var permissionKey: String? = null
        private var permissionName: String? = null
        private var permissionSuffix: String? = null
        private var permissionType: PermissionType? = null
        private var extraData: SandboxJsonObject? = null


        fun setPermissionKey(permissionKey: String): Builder {
            this.permissionKey = permissionKey
            return this
        }

        fun setPermissionName(permissionName: String): Builder {
            this.permissionName = permissionName
            return this
        }

        fun setPermissionSuffix(permissionSuffix: String): Builder {
            this.permissionSuffix = permissionSuffix
            return this
        }

        fun setPermissionType(permissionType: PermissionType): Builder {
            this.permissionType = permissionType
            return this
        }

        fun setExtraData(extraData: SandboxJsonObject?): Builder {
            this.extraData = extraData
            return this
        }

        /**
         * permissionKey is the only mandatory value, and the !! throws a NullPointerException if
         * setPermissionKey was never called. The name and suffix fall back to empty strings, the
         * type falls back to DEFAULT_CHOSEN, and extraData stays null; UserInfoAuthView then shows
         * no avatar, nickname or account origin.
         */
        fun build(): PermissionInfoEntity {
            return PermissionInfoEntity(
                permissionKey!!,
                permissionName ?: "",
                permissionSuffix ?: "",
                permissionType ?: PermissionType.DEFAULT_CHOSEN,
                extraData
            )
        }
    }

}
