/*
 * Adds named points to the mini app's timeline. Each helper gets MpTimeLineReporterService from
 * the given BdpAppContext, packs its arguments as key-value extras with an ExtraBuilder, and calls
 * addPoint. tlDynamicPluginInfo and tlAppInfo record a point with extras only, while tlOpenSchema
 * records a point that spans two supplied times. The helpers share no state, and each one first
 * checks PatchProxy and returns early when the call is reported as supported.
 */
package com.tt.miniapp.event

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object TimelineEventHelper {

    /**
     * Records plugin_info with the plugin id and version on the timeline of the context that is
     * passed in.
     */
    fun tlDynamicPluginInfo(
        bdpAppContext: BdpAppContext,
        pluginID: String?,
        pluginVer: String?
    ) {
        if (PatchProxy.proxy(
                arrayOf(bdpAppContext, pluginID, pluginVer),
                this,
                changeQuickRedirect,
                false,
                72817
            ).isSupported
        ) {
            return
        }
        val service: MpTimeLineReporterService =
            bdpAppContext.getService(MpTimeLineReporterService::class.java)
        val eb: MpTimeLineReporterService.ExtraBuilder = MpTimeLineReporterService.ExtraBuilder()
        eb.kv("plugin_id", pluginID)
        eb.kv("plugin_version", pluginVer)
        service.addPoint("plugin_info", eb.build())
    }

    /**
     * Records open_app_schema from hostIntentInitTime to miniappProcessStartupTime, but only when
     * both times are known.
     */
    fun tlOpenSchema(
        bdpAppContext: BdpAppContext,
        launchType: String?,
        hostIntentInitTime: Long,
        miniappProcessStartupTime: Long
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    bdpAppContext,
                    launchType,
                    hostIntentInitTime,
                    miniappProcessStartupTime
                ),
                this,
                changeQuickRedirect,
                false,
                72818
            ).isSupported
        ) {
            return
        }
        // -1 marks a time that was not captured
        if (hostIntentInitTime != -1L && miniappProcessStartupTime != -1L) {
            // If either time is -1, the whole point is dropped, including the launch type.
            val service: MpTimeLineReporterService =
                bdpAppContext.getService(MpTimeLineReporterService::class.java)
            val extra: MpTimeLineReporterService.ExtraBuilder =
                MpTimeLineReporterService.ExtraBuilder()
            extra.kv(
                "launch_type",
                launchType
            )
            // Unlike the other points, this one carries two explicit times, passed in this order
            // before the extras.
            service.addPoint(
                "open_app_schema",
                hostIntentInitTime,
                miniappProcessStartupTime,
                extra.build()
            )
        }
    }

    /**
     * Records app_info; bgRate is stored as its string form, so 0.5f becomes "0.5", while
     * pkgCacheType stays an Int.
     */
    fun tlAppInfo(
        bdpAppContext: BdpAppContext,
        bgRate: Float,
        pkgCacheType: Int,
        pkgName: String?
    ) {
        if (PatchProxy.proxy(
                arrayOf(bdpAppContext, bgRate, pkgCacheType, pkgName),
                this,
                changeQuickRedirect,
                false,
                72819
            ).isSupported
        ) {
            return
        }
        val service: MpTimeLineReporterService =
            bdpAppContext.getService(MpTimeLineReporterService::class.java)
        val eb: MpTimeLineReporterService.ExtraBuilder = MpTimeLineReporterService.ExtraBuilder()
        eb.kv("screen_split_rate", bgRate.toString())
        eb.kv("pkg_cache_type", pkgCacheType)
        eb.kv("subpackage", pkgName)
        // This helper always writes app_type as 0, whatever the context.
        eb.kv("app_type", 0)
        service.addPoint("app_info", eb.build())
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
