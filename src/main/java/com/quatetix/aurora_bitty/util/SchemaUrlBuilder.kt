/*
 * Builds an sslocal launch schema string for a mini app or mini game with SchemaInfo.Builder, from
 * an app ID, a start page with its query, a scene and two logging fields. The version type is
 * always current and the launch mode is always HOST_STACK. An empty string is returned when build
 * yields null.
 */
package com.quatetix.aurora_bitty.util

import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 构建小程序/小游戏的 sslocal 启动 schema
 */
object SchemaUrlBuilder {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun buildSchema(
        appId: String,
        isMicroGame: Boolean,
        scene: String,
        launchFrom: String,
        location: String,
        startPage: String = "",
        startQuery: Map<String, String> = linkedMapOf(),
    ): String {
        // The Boolean travels as a byte, 1 or 0, in the proxy's argument array, and when
        // isSupported is set the proxy's result is returned as the schema.
        return PatchProxy.proxy(
            arrayOf(
                appId,
                (if (isMicroGame) 1 else 0).toByte(),
                scene,
                launchFrom,
                location,
                startPage,
                startQuery
            ), this, changeQuickRedirect, false, 464
        ).run {
            if (isSupported) return result as String
            SchemaInfo.Builder().apply {
                protocol("sslocal")

                // isMicroGame chooses the host: true gives MICROGAME and false gives MICROAPP.
                host(if (isMicroGame) SchemaInfo.Host.MICROGAME else SchemaInfo.Host.MICROAPP)

                appId(appId)

                // With the defaults, the start page is an empty string and the query is an empty
                // ordered map.
                startPageAndQuery(startPage, startQuery)

                scene(scene)

                versionType(SchemaInfo.VersionType.current)

                bdpLogLaunchFrom(launchFrom)

                bdpLogLocation(location)

                launchMode(SchemaInfo.LaunchMode.HOST_STACK)

            }.build()?.toSchema() ?: ""

        }
    }
}
