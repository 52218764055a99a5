/*
 * Builds the shared parameter JSON for mini-program events and sends several fixed-name events.
 * Each sender chains kv pairs on Event.builder and ends with flush. getCommonParams merges up to
 * three optional sources. The methods keep no state, so they can be called in any order.
 */
package com.tt.miniapphost

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventParamKeyConst as K
import org.json.JSONObject

/**
 * The params every mini-program event carries (app id, launch source, scene, version ...) and the events sent
 * outside a running app (init result, schema check, user dir, local cache, phone number).
 */
object EventCommonParams {

    /** The common params, from the schema first and the meta info for what the schema lacks. */
    @JvmStatic
    fun getCommonParams(appContext: BdpAppContext?, schemaInfo: SchemaInfo?, metaInfo: MetaInfo?): JSONObject {
        val json = JSONObject()
        // The app id falls back in order: schema, then meta info, then the app context's app info.
        // For example, a schema with a null appId and a meta info holding one yields the meta
        // info's id.
        val appId = schemaInfo?.appId ?: metaInfo?.appId ?: appContext?.appInfo?.appId
        // The app id key is always written; when every source is null it holds the empty string.
        json.put(K.PARAMS_APPID, appId ?: "")
        // Launch fields come only from the schema. Without a schema these keys are absent rather
        // than empty.
        if (schemaInfo != null) {
            json.put("launch_from", schemaInfo.launchFrom)
            json.put("scene", schemaInfo.scene)
            json.put("location", schemaInfo.location)
            json.put("biz_location", schemaInfo.bizLocation)
            // versionType is stored as its string form, not as the object itself.
            json.put("version_type", schemaInfo.versionType.toString())
            json.put("_param_for_special", if (schemaInfo.isGame) "micro_game" else "micro_app")
        }
        // Name, version and version code come only from the meta info, so a call without it
        // carries none of them.
        if (metaInfo != null) {
            json.put(K.PARAMS_MP_NAME, metaInfo.appName)
            json.put(K.PARAMS_VERSION, metaInfo.version)
            json.put(K.PARAMS_CURRENT_VERSION_CODE, metaInfo.versionCode)
        }
        // The launch id is added only when an app context is given.
        if (appContext != null) {
            json.put(K.PARAMS_LAUNCH_ID, appContext.launchId)
        }
        return json
    }

    @JvmStatic
    fun mpInitResult(schemaInfo: SchemaInfo?, appId: String?, launchFrom: String?, scene: String?, subScene: String?,
                     duration: Long, resultType: String?, errorMsg: String?) {
        // The schema info goes to the builder, but app id, launch source and scene are set from
        // the explicit arguments, not read from schemaInfo.
        Event.builder("mp_init_result", null, schemaInfo, null)
            .kv(K.PARAMS_APPID, appId).kv("launch_from", launchFrom).kv("scene", scene).kv("sub_scene", subScene)
            .kv(K.PARAMS_DURATION, duration).kv(K.PARAMS_RESULT_TYPE, resultType).kv(K.PARAMS_ERROR_MSG, errorMsg)
            .flush()
    }

    @JvmStatic
    fun sendSchemaCheckEvent(eventName: String, aid: String?, appId: String?, schema: String?, scene: String?,
                             launchFrom: String?, location: String?, reason: String?, traceResult: String?, vcStack: String?) {
        // The caller picks the event name, so several schema-check events can share this one key
        // set.
        Event.builder(eventName)
            .kv(K.PARAMS_AID, aid).kv(K.PARAMS_APPID, appId).kv(K.PARAMS_MP_SCHEMA_STRING, schema).kv("scene", scene)
            .kv("launch_from", launchFrom).kv("location", location).kv("reason", reason).kv("trace_result", traceResult)
            .kv(K.PARAMS_VC_STACK, vcStack)
            .flush()
    }

    @JvmStatic
    fun mpFsOpenWithDir(isUseNewUserDirPath: Boolean, isTransferred: Boolean) {
        Event.builder("mp_fs_open_with_dir").kv("use_new_user_dir", isUseNewUserDirPath).kv("transferred", isTransferred).flush()
    }

    @JvmStatic
    fun mpFsTransferStart() {
        Event.builder("mp_fs_transfer_start").flush()
    }

    @JvmStatic
    fun mpFsTransferResult(total: Int, successCount: Int, failCount: Int, abortCount: Int, dataSize: Long, retryTimes: Int, durationMs: Long) {
        // Counts are passed through unchecked; nothing here requires success, fail and abort to
        // add up to total.
        Event.builder("mp_fs_transfer_result").kv(K.PARAMS_TOTAL_COUNT, total).kv("success_count", successCount)
            .kv("fail_count", failCount).kv("abort_count", abortCount).kv("data_size", dataSize)
            .kv("retry_times", retryTimes).kv(K.PARAMS_DURATION, durationMs).flush()
    }

    @JvmStatic
    fun mpManageLocalCache(params: JSONObject?) {
        // A null params still sends the event, just with no extra keys, because an empty
        // JSONObject is substituted.
        Event.builder("mp_manage_local_cache").addKVJsonObject(params ?: JSONObject()).flush()
    }

    @JvmStatic
    fun reportGetLocalPhoneNumberEvent(appContext: BdpAppContext?, success: Boolean) {
        // The boolean becomes the string success or fail under the result-type key, and the app
        // context goes to the builder.
        Event.builder("mp_get_local_phone_number", appContext, null, null).kv(K.PARAMS_RESULT_TYPE, if (success) "success" else "fail").flush()
    }

    @JvmStatic
    fun reportGetLocalPhoneNumberTokenEvent(appContext: BdpAppContext?, success: Boolean) {
        // Same shape as the phone number event; only the event name differs.
        Event.builder("mp_get_local_phone_number_token", appContext, null, null).kv(K.PARAMS_RESULT_TYPE, if (success) "success" else "fail").flush()
    }
}
