/*
 * Lists load failure kinds for reporting. Each object's toString returns the short code given to
 * its constructor.
 */
package com.tt.miniapp.report.pagetimeline

/**
 * 加载失败的类型
 */
sealed class LoadFailedType(@JvmField val name: String) {
    object OtherFailed : LoadFailedType("other_failed")
    object PageFailed : LoadFailedType("page_failed")
    object JscFailed : LoadFailedType("jsc_failed")
    object MetaFailed : LoadFailedType("meta_failed")
    object PluginMetaFailed : LoadFailedType("plugin_meta_failed")
    /**
     * From here the codes no longer match the object names, e.g. InvalidJsSdkMeta gives
     * invalid_js_sdk and OfflineMeta gives offline, so compare objects, not strings derived from
     * class names.
     */
    object InvalidJsSdkMeta : LoadFailedType("invalid_js_sdk")
    object OfflineMeta : LoadFailedType("offline")
    object PermissionDenyMeta : LoadFailedType("permission_deny")
    object HostMismatchMeta : LoadFailedType("host_mismatch")
    object QRCodeExpiredMeta : LoadFailedType("qrcode_expired")
    object NotOnLineMeta : LoadFailedType("not_online")
    object ParseDownloadInfoErrorMeta : LoadFailedType("parse_download_info_failed")
    object TechTypeNotSupportMeta : LoadFailedType("tech_type_not_support")
    /**
     * The prefix order is reversed here: timeout_ready, not ready_timeout.
     */
    object ReadyTimeout: LoadFailedType("timeout_ready")
    override fun toString(): String {
        return name
    }
}
