/*
 * Holds the launch context of one app by combining the parsed launch schema with the loaded meta
 * info, and exposes flat read-only properties over the two. Meta-backed properties read through
 * the metaInfo getter, so a mock set via setMockMetaInfo overrides all of them at once. Most
 * properties fall back to an empty string, zero or false when their source is absent.
 */
package com.bytedance.bdp.appbase.core

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import java.util.UUID

/**
 * 应用信息模型
 */
class AppInfo {

    companion object {
        const val TAG = "AppInfo"
    }

    /**
     * The getter returns the mock whenever one is set and ignores the stored field. Assigning here
     * only changes the field, which shows again once the mock is cleared.
     */
    var metaInfo: MetaInfo? = null
        get() = if (null != mockMetaInfo) mockMetaInfo else field

    var schemeInfo: SchemaInfo? = null
    var isNotRecordRecentUseApps = false
        private set

    // 首次访问时生成：UUID 前 6 位 + 当前时间戳
    private val mUniqueId by lazy {
        "${UUID.randomUUID().toString().substring(0, 6)}${System.currentTimeMillis()}"
    }

    val bdpLog: String
        get() = schemeInfo?.getCustomField("bdp_log") ?: ""
    val version: String
        get() = metaInfo?.version ?: ""
    val privacyPolicyUrl: String?
        get() = metaInfo?.privacyPolicyUrl
    val versionType: SchemaInfo.VersionType
        get() = schemeInfo?.versionType ?: SchemaInfo.VersionType.current
    val getFromType: Int
        get() = metaInfo?.fromType ?: 0
    val minJssdk: String?
        get() = metaInfo?.minJssdk
    /**
     * Requires metaInfo or a mock to be present; with both null, the !! throws
     * NullPointerException instead of falling back to a default.
     */
    val state: Int
        get() = metaInfo!!.state()
    /**
     * An empty meta icon counts as missing: a meta icon of "" with a schema icon of "a.png" yields
     * "a.png", and if both are absent the result is "".
     */
    val icon: String
        get() = (metaInfo?.icon?.takeUnless { it.isEmpty() }
                ?: schemeInfo?.getCustomField("icon")) ?: ""
    val ttId: String
        get() = metaInfo?.ttId ?: ""
    val versionState: Int
        get() = metaInfo?.versionState() ?: 0
    val versionCode: Long
        get() = metaInfo?.versionCode ?: 0L
    val subScene: String?
        get() = schemeInfo?.getCustomField("sub_scene")
    val scene: String
        get() = schemeInfo?.scene ?: ""
    val shareLevel: Int
        get() = metaInfo?.shareLevel() ?: 0
    val isLandScape: Boolean
        get() = metaInfo?.isLandScape ?: false
    val techType: String
        get() = type.toString()
    val isPreview: Boolean
        get() = schemeInfo?.isPreviewVersion ?: false
    /**
     * Pins the Java getter name to getIsOpenLocation instead of the isOpenLocation name Kotlin
     * would give an is-prefixed property.
     */
    @get:JvmName("getIsOpenLocation")
    val isOpenLocation: Int
        get() = metaInfo?.isOpenLocation ?: 0
    /**
     * Returns the same string for the life of this instance.
     */
    val uniqueId: String
        get() = mUniqueId
    val shareTicket: String?
        get() = schemeInfo?.getCustomField("shareTicket")
    val token: String?
        get() = schemeInfo?.token
    val appId: String?
        get() = schemeInfo?.appId
    val isLocalDev: Boolean
        get() = schemeInfo?.isLocalDev ?: false
    val isLocalTest: Boolean
        get() = schemeInfo?.isLocalTest ?: false
    val authPass: Int
        get() = metaInfo?.authPass ?: 0
    val appName: String
        get() = metaInfo?.appName ?: ""
    val domains: String
        get() = metaInfo?.domains() ?: ""
    val extJson: String?
        get() = metaInfo?.mExtJson
    val location: String
        get() = schemeInfo?.location ?: ""
    val launchType: String
        get() = schemeInfo?.getCustomField("launchType") ?: ""

    val isAudit:Boolean
        get() = schemeInfo?.isAudit ?: false

    val extraJson: String?
        get() = schemeInfo?.getCustomField("extra")

    val launchFrom: String
        get() = schemeInfo?.launchFrom ?: ""
    /**
     * app 兜底配色信息，缺省为空字符串
     */
    val loadingBg: String
        get() = metaInfo?.loadingBg ?: ""

    /**
     * The meta type wins even when the schema also carries a techType. The schema value is used
     * only when there is no meta info, and 0 when there is neither.
     */
    val type: Int
        get() = metaInfo?.type ?: (schemeInfo?.techType ?: 0)

    /** A game's type, as MetaInfo.isGame reads it. */
    val isGame: Boolean
        get() = type == 2 || type == 7

    val innertype :Int
        get() = metaInfo?.getInnertype() ?: 0


    private var mockMetaInfo: MetaInfo? = null

    fun getMockMetaInfo(): MetaInfo? = mockMetaInfo

    /**
     * 设置后优先于 metaInfo 返回
     */
    fun setMockMetaInfo(mockMetaInfo: MetaInfo?) {
        // Passing null removes the override, so metaInfo returns its stored value again.
        this.mockMetaInfo = mockMetaInfo
    }

    /**
     * Null meta info yields false, since null never equals 1.
     */
    fun isInnerApp() = metaInfo?.getInnertype() == 1
}
