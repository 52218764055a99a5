/*
 * Builds and sends analytics events for mini-app and plugin package downloads, mini-app preloads
 * and meta requests. Each function opens an Event.builder with an event name and, where it has
 * them, the schema and meta context. It then chains kv pairs and ends with flush to send the
 * event. The object keeps no state of its own, so the functions can be called in any order. Start
 * and result events for the same kind of request write the same request_type and subpkg_trigger
 * keys, both taken from a TriggerType.
 */
package com.bytedance.bdp.app.miniapp.pkg

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.Event
import com.tt.miniapp.manager.preload.PreloadTask

object TeaEvent {

    /**
     * Independent is checked first, so a package flagged both independent and main is reported as
     * "independent". Any package that is neither is reported as "part".
     */
    private fun getSubPkgTypeStr(info: MiniAppPkgInfo): String {
        return if (info.isIndependent) {
            "independent"
        } else if (info.isMain) {
            "main"
        } else {
            "part"
        }
    }

    /**
     * 下载开始
     */
    @JvmStatic
    fun miniAppPkgDownloadStartEvent(dao: MiniAppFileDao, info: MiniAppPkgInfo) {
        Event.builder("mp_download_start", null, dao.schema, dao.metaInfo)
            .kv("request_type", dao.metaInfo.triggerType.mainType)
            .kv("pkg_name", info.root)
            .kv("subpkg_trigger", dao.metaInfo.triggerType)
            .flush()
    }

    @JvmStatic
    fun pluginDownloadStartEvent(dao: PluginFileDao) {
        // Plugin events pass no schema or meta to the builder, so the plugin is identified only by
        // the plugin_id and plugin_version keys.
        Event.builder("mp_download_start", null, null, null)
            .kv("request_type", dao.metaInfo.triggerType.mainType)
            .kv("pkg_name", dao.getPluginFileRootPath())
            .kv("subpkg_trigger", dao.metaInfo.triggerType)
            .kv("plugin_id", dao.metaInfo.name)
            .kv("plugin_version", dao.metaInfo.versionCode)
            .flush()
    }

    fun miniAppPreloadPkgStart(info: SchemaInfo, extraParams: Map<String, String>?) {
        // _param_for_special is "micro_game" when techType equals 2 and "micro_app" for any other
        // value.
        val event = Event.builder("mp_preload_miniapp_start", null, info, null)
            .kv("mp_id", info.appId)
            .kv("_param_for_special", if (info.techType == 2) "micro_game" else "micro_app")
        // When extraParams is null, all three launch keys are skipped. When the map lacks a key,
        // its lookup returns null and that null is passed to kv.
        extraParams?.let { event
            .kv("scene", it["scene"])
            .kv("launch_from", it["launch_from"])
            .kv("location", it["location"])
        }
        event.flush()
    }



    /**
     * 下载结果
     */
    @JvmStatic
    fun pluginDownloadResultEvent(
        dao: PluginFileDao,
        schemaUrl: String?,
        isSuccess: Boolean,
        costTimeMS: Long,
        errMsg: String
    ) {
        val builder = Event.builder("mp_plugin_download_result", null, null, null)
            .kv("request_type", dao.metaInfo.triggerType.mainType)
            .kv("pkg_name", dao.getPluginFileRootPath())
            .kv("subpkg_type", "main")
            .kv("subpkg_trigger", dao.metaInfo.triggerType)
            .kv("pkg_compress_type", 1)
            .kv("url", schemaUrl)
            .kv("duration", costTimeMS)
            .kv("result_type", if (isSuccess) "success" else "fail")
        // error_msg is added only for a non-empty message, so an empty string leaves the key out
        // of the event entirely.
        if (errMsg.isNotEmpty()) {
            builder.kv("error_msg", errMsg)
        }
        // http_status and content_length are always written as 0 by this function.
        builder.kv("http_status", 0)
            .kv("content_length", 0)
            .kv("plugin_id", dao.metaInfo.name)
            .kv("plugin_version", dao.metaInfo.versionCode)
            .flush()
    }

    /**
     * 下载结果
     */
    @JvmStatic
    fun miniAppPkgDownloadResultEvent(
        dao: MiniAppFileDao,
        info: MiniAppPkgInfo,
        schemaUrl: String?,
        isSuccess: Boolean,
        costTimeMS: Long,
        errMsg: String
    ) {
        // Unlike the plugin result, which always reports "main", subpkg_type here is derived from
        // the package's independent and main flags.
        val builder = Event.builder("mp_download_result", null, dao.schema, dao.metaInfo)
            .kv("request_type", dao.metaInfo.triggerType.mainType)
            .kv("pkg_name", info.root)
            .kv("subpkg_type", getSubPkgTypeStr(info))
            .kv("subpkg_trigger", dao.metaInfo.triggerType)
            .kv("pkg_compress_type", 1)
            .kv("url", schemaUrl)
            .kv("duration", costTimeMS)
            .kv("result_type", if (isSuccess) "success" else "fail")
        if (errMsg.isNotEmpty()) {
            builder.kv("error_msg", errMsg)
        }
        builder.kv("http_status", 0)
            .kv("content_length", 0)
            .flush()
    }

    @JvmStatic
    fun miniAppPreloadPkgResult(
        task: PreloadTask,
        metaInfo: MiniAppMetaInfo?,
        pkgStatus: Int,
        resultCode: Int,
        errMsg: String?,
        totalPreloadDuration: Long
    ) {
        // With a null errMsg the status pair is reported, so pkgStatus 3 and resultCode 0 give
        // "pkg_status: (3,0)". Any message, even an empty one, gives "install:" followed by the
        // message.
        val resultType = if (errMsg == null) {
            "pkg_status: ($pkgStatus,$resultCode)"
        } else {
            "install:$errMsg"
        }
        val event = Event.builder("mp_preload_miniapp_result", null, task.schemaInfo, metaInfo)
            .kv("mp_id", task.schemaInfo.appId)
            .kv("_param_for_special", "micro_app")
            .kv("total_preload_duration", totalPreloadDuration)
            .kv("result_type", resultType)

        // Each extra parameter is written only when the matching field on the schema is empty.
        task.extraParams?.let {
            if (TextUtils.isEmpty(task.schemaInfo.scene)) {
                event.kv("scene", it["scene"])
            }
            if (TextUtils.isEmpty(task.schemaInfo.launchFrom)) {
                event.kv("launch_from", it["launch_from"])
            }
            if (TextUtils.isEmpty(task.schemaInfo.location)) {
                event.kv("location", it["location"])
            }
        }
        event.flush()
    }

    /**
     * 请求meta开始
     */
    @JvmStatic
    fun metaRequestStart(schemaInfo: SchemaInfo, triggerType: TriggerType) {
        val builder = Event.builder("mp_meta_request_start", null, schemaInfo, null)
            .kv("request_type", triggerType.mainType)
            .kv("subpkg_trigger", triggerType)
        // launch_from is added only when the schema carries a non-empty value.
        if (!TextUtils.isEmpty(schemaInfo.launchFrom)) {
            builder.kv("launch_from", schemaInfo.launchFrom)
        }
        builder.flush()
    }

    /**
     * 请求meta结果
     */
    @JvmStatic
    fun metaRequestResult(
        schemaInfo: SchemaInfo,
        metaInfo: MetaInfo?,
        triggerType: TriggerType,
        requestHost: String,
        resultType: String,
        costTimeMS: Long,
        fromProcess: String,
        errMsg: String,
    ) {
        // Unlike the download results, error_msg is always written here, even when the message is
        // empty.
        val builder = Event.builder("mp_meta_request_result", null, schemaInfo, metaInfo)
            .kv("request_type", triggerType.mainType)
            .kv("subpkg_trigger", triggerType)
            .kv("request_host", requestHost)
            .kv("result_type", resultType)
            .kv("duration", costTimeMS)
            .kv("from_process", fromProcess)
            .kv("error_msg", errMsg)
        if (!TextUtils.isEmpty(schemaInfo.launchFrom)) {
            builder.kv("launch_from", schemaInfo.launchFrom)
        }
        builder.flush()
    }

}
