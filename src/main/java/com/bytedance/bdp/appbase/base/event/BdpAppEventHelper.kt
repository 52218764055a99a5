/*
 * Builds a flat map of common analytics parameters for a mini-app event from an optional
 * SchemaInfo and MetaInfo, and can copy that map into a JSONObject.
 * getCommonParamsFromSchemaInfoMetaInfo writes device and process fields first, then schema
 * fields, then meta fields. Later writes replace earlier ones for shared keys such as mp_id and
 * tech_type. All JSON entry points go through combineCommonParamsToJson. The object keeps no state
 * between calls.
 */
package com.bytedance.bdp.appbase.base.event

import android.os.Process
import android.text.TextUtils
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import org.json.JSONException
import org.json.JSONObject

object BdpAppEventHelper {

  private const val TAG = "BdpAppEventHelper"

  /**
   * Only tech type 16 selects SONIC_GAME; any other value, including 0, gives "micro_app".
   */
  private fun getParamsForSpecial(techType: Int): String {
    return if (techType == 16) BdpAppEventConstant.SONIC_GAME else "micro_app"
  }

  /**
   * Returns the process name with the pid appended in parentheses, for example "name(1234)". When
   * the name cannot be resolved it returns "", with no pid.
   */
  private fun getProcess(): String {
    var p = ProcessUtil.getCurProcessName(BdpBaseApp.getApplication())
    if (p == null) {
      p = ""
    } else {
      p += "(" + Process.myPid() + ")"
    }
    return p
  }
  /**
   * A positive meta type wins, then a positive schema techType, else 0. For example, meta type 0
   * and schema techType 16 give 16.
   */
  private fun getTechType(metaInfo: MetaInfo?, schemaInfo: SchemaInfo?) =
        if (metaInfo != null && metaInfo.type > 0) {
          metaInfo.type
        } else if (schemaInfo != null && schemaInfo.techType > 0) {
          schemaInfo.techType
        } else {
          0
        }

  /**
   * Maps both null and "" to "" and returns any other string unchanged, so it never actually
   * returns null despite its type.
   */
  private fun null2Empty(s: String?): String? {
    return if (TextUtils.isEmpty(s)) {
      ""
    } else {
      s
    }
   }

  fun getCommonParamsFromSchemaInfoMetaInfo(schemaInfo: SchemaInfo?, metaInfo: MetaInfo?):
          MutableMap<String, Any?> {

    val map = HashMap<String, Any?>()
    val techType = getTechType(metaInfo, schemaInfo)
    // This value is provisional: the schema and meta blocks below may overwrite tech_type.
    map["tech_type"] = getTechType(metaInfo, schemaInfo)
    map["_param_for_special"] = getParamsForSpecial(techType)
    map["miniapp_process"] = getProcess()
    val did = BdpAppInfoUtil.getInstance().getDeviceId()
    // last two characters of the device id, parsed as a number
    map["did_suffix"] =
      (if (!TextUtils.isEmpty(did) && did.length >= 2) {
        // A device id ending in "42" gives 42. A non-digit suffix such as "a7" makes toIntOrNull
        // return null. An empty or one-character id falls back to "0" and gives 0.
        did.substring(did.length - 2)
      } else {
        "0"
      }).toIntOrNull()

    // The schema block runs before the meta block, so meta values win for mp_id and tech_type.
    schemaInfo?.let {
      map["mp_id"] = null2Empty(it.appId)
      map["launch_from"] = null2Empty(it.launchFrom)
      map["scene"] = null2Empty(it.scene)
      map["sub_scene"] = null2Empty(it.getCustomField("sub_scene"))
      // Unlike the fields above, bdp_log is stored raw and may be null. combineCommonParamsToJson
      // later turns a null into "".
      map["bdp_log"] = it.getCustomField("bdp_log")

      // Overwrites tech_type with the schema value even when it is 0. If meta type is 5 and schema
      // is 0, this sets 0, and the meta block then restores 5.
      map["tech_type"] = schemaInfo.techType

      // A MICROGAME host overrides _param_for_special whatever the tech type is.
      schemaInfo.host?.let {
          if (it == SchemaInfo.Host.MICROGAME) {
            map["_param_for_special"] = BdpAppEventConstant.MICRO_GAME
          }
      }

      // Parses the "extra" field as JSON and copies every key of its event_extra object into the
      // map. Those keys can overwrite fields set above and can be overwritten by the bdpLog fields
      // below. A parse failure is logged and skipped, and keys copied before the failure stay in
      // the map.
      it.getCustomField("extra")?.let { field ->
        try {
          val eventExtraString = JSONObject(field.toString()).optJSONObject("event_extra")
          eventExtraString?.let { event -> event.keys().forEach { key -> map[key] = event[key] } }
        } catch (e: Exception) {
          BdpLogger.e(TAG, e)
        }
      }

      // ad_id and cid are always written, as optString yields "" when the key is absent. Every
      // other field is copied only when present. One exception thrown here is logged and stops the
      // remaining bdpLog fields.
      it.bdpLog?.let { bdpLog ->
        try {
          map.put("ad_id", bdpLog.optString("ad_id"))
          map.put("cid", bdpLog.optString("cid"))

          if (bdpLog.has("room_id")) {
              map.put("room_id", bdpLog.optString("room_id"))
          }

          if (bdpLog.has("request_id")) {
              map.put("request_id", bdpLog.optString("request_id"))
          }

          if (bdpLog.has("enter_from_merge")) {
            map.put("enter_from_merge", bdpLog.optString("enter_from_merge"))
          }

          if (bdpLog.has("enter_method")) {
            map.put("enter_method", bdpLog.optString("enter_method"))
          }

          if (bdpLog.has("action_type")) {
            map.put("action_type", bdpLog.optString("action_type"))
          }

          if (bdpLog.has("is_ad_channel")) {
            // From here on opt keeps the JSON value's own type (number, boolean, nested object)
            // instead of converting it to a string.
            map.put("is_ad_channel", bdpLog.opt("is_ad_channel"))
          }

          if (bdpLog.has("entrance_form")) {
            map.put("entrance_form", bdpLog.opt("entrance_form"))
          }

          if (bdpLog.has("enter_position")) {
            map.put("enter_position", bdpLog.opt("enter_position"))
          }

          if (bdpLog.has("live_action_type")) {
            map.put("live_action_type", bdpLog.opt("live_action_type"))
          }

          if (bdpLog.has("live_enter_method")) {
            map.put("live_enter_method", bdpLog.opt("live_enter_method"))
          }

          if (bdpLog.has("anchor_id")) {
            map.put("anchor_id", bdpLog.opt("anchor_id"))
          }

          if (bdpLog.has("author_id")) {
            map.put("author_id", bdpLog.opt("author_id"))
          }

          if (bdpLog.has("impr_id")) {
            map.put("impr_id", bdpLog.opt("impr_id"))
          }

          if (bdpLog.has("product_id")) {
            map.put("product_id", bdpLog.opt("product_id"))
          }

          if (bdpLog.has("service_type")) {
            map.put("service_type", bdpLog.opt("service_type"))
          }

          if (bdpLog.has("page_poi_id")) {
            map.put("page_poi_id", bdpLog.opt("page_poi_id"))
          }

          if (bdpLog.has("page_poi_backend_type")) {
            map.put("page_poi_backend_type", bdpLog.opt("page_poi_backend_type"))
          }

          if (bdpLog.has("page_poi_device_same_city")) {
            map.put("page_poi_device_same_city", bdpLog.opt("page_poi_device_same_city"))
          }

          if (bdpLog.has("card_poi_id")) {
            map.put("card_poi_id", bdpLog.opt("card_poi_id"))
          }

          if (bdpLog.has("card_poi_backend_type")) {
            map.put("card_poi_backend_type", bdpLog.opt("card_poi_backend_type"))
          }

          if (bdpLog.has("card_poi_device_same_city")) {
            map.put("card_poi_device_same_city", bdpLog.opt("card_poi_device_same_city"))
          }

          if (bdpLog.has("poi_enter_method")) {
            map.put("poi_enter_method", bdpLog.opt("poi_enter_method"))
          }

          if (bdpLog.has("log_extra")) {
            map.put("log_extra", bdpLog.opt("log_extra"))
          }

          if (bdpLog.has("is_other_channel")) {
            map.put("is_other_channel", bdpLog.opt("is_other_channel"))
          }

          if (bdpLog.has("confirm_enter_page")) {
            map.put("confirm_enter_page", bdpLog.opt("confirm_enter_page"))
          }

          if (bdpLog.has("confirm_enter_method")) {
            map.put("confirm_enter_method", bdpLog.opt("confirm_enter_method"))
          }

          if (bdpLog.has("life_extra_info")) {
            map.put("life_extra_info", bdpLog.opt("life_extra_info"))
          }

          if (bdpLog.has("search_id")) {
            map.put("search_id", bdpLog.opt("search_id"))
          }

          if (bdpLog.has("search_result_id")) {
            map.put("search_result_id", bdpLog.opt("search_result_id"))
          }

          if (bdpLog.has("search_keyword")) {
            map.put("search_keyword", bdpLog.opt("search_keyword"))
          }

        } catch (e: Exception) {
          BdpLogger.e(TAG, e)
        }
      }

    }

    // Applied last, so meta appId replaces schema appId. tech_type is replaced only when meta type
    // is nonzero.
    metaInfo?.let {
      map["mp_id"] = null2Empty(it.appId)
      map["mp_version"] = null2Empty(it.version)
      map["mp_gid"] = null2Empty(it.ttId)
      map["mp_name"] = null2Empty(it.appName)
      val tt = metaInfo.type
      if (tt != 0) {
        map["tech_type"] = metaInfo.type
      }
    }

    return map
  }

  @JvmStatic
  fun combineCommonParamsToJson(schemaInfo: SchemaInfo?, metaInfo: MetaInfo?, jsonObject: JSONObject) {
    // Each entry is put separately, so one failing put is logged without losing the others.
    getCommonParamsFromSchemaInfoMetaInfo(schemaInfo, metaInfo).forEach { entry ->
      val key = entry.key
      // Null values become "", because putting null into a JSONObject removes the key instead of
      // storing it.
      val value = entry.value ?: ""
      try {
        jsonObject.put(key, value)
      } catch (e: JSONException) {
        BdpLogger.e(TAG, e)
      }
    }
  }

  @JvmStatic
  fun combineCommonParamsToJson(info: AppInfo?, jsonObject: JSONObject) {
    // A null AppInfo passes two nulls, so only tech_type, _param_for_special, miniapp_process and
    // did_suffix are added.
    combineCommonParamsToJson(info?.schemeInfo, info?.metaInfo,
      jsonObject)
  }

  @JvmStatic
  fun getCommonParamsJSON(info: AppInfo?): JSONObject {
    val jsonObject = JSONObject()
    combineCommonParamsToJson(info, jsonObject)
    return jsonObject
  }

  @JvmStatic
  fun getCommonParamsJSON(schemaInfo: SchemaInfo?, metaInfo: MetaInfo?): JSONObject {
    val jsonObject = JSONObject()
    combineCommonParamsToJson(schemaInfo, metaInfo, jsonObject)
    return jsonObject
  }
}
