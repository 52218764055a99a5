/*
 * Reads launch details for a mini app from a SchemaInfo, and every accessor accepts a null schema.
 * Most values are custom fields looked up by fixed keys such as scene, extra, shareTicket and
 * orientation. A missing value gives null or, where the return type is non-null, an empty string
 * or zero. getLocation and getBizLocation first consult getReferer and fall back to the schema's
 * own fields.
 */
package com.bytedance.bdp.app.miniapp.base.helper

import android.text.TextUtils
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object MiniAppSchemaParseHelper {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun getSubScene(schemaInfo: SchemaInfo?): String? {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8878)
        return if (result.isSupported) {
            result.result as String?
        } else {
            schemaInfo?.getCustomField("sub_scene")
        }

    }

    /**
     * Returns 0 when the schema or the toolbarStyle field is missing. A present value must be a
     * decimal integer string, since toInt otherwise throws NumberFormatException: "2" gives 2,
     * while "x" throws.
     */
    fun getToolbarStyle(schemaInfo: SchemaInfo?): Int {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8876)
        if (result.isSupported) {
            return result.result as Int
        }

        var toolbarStyle = 0
        if (schemaInfo != null) {
            val toolbarStyleStr = schemaInfo.getCustomField("toolbarStyle")
            if (toolbarStyleStr != null) {
                toolbarStyle = toolbarStyleStr.toInt()
            }
        }
        return toolbarStyle
    }

    fun getTransformMpName(schemaInfo: SchemaInfo?): String? {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8877)
        return if (result.isSupported) {
            result.result as String?
        } else {
            // optString gives an empty string, not null, when transform_mp_name is absent, so null
            // comes only from a null schema or a null bdpLog.
            schemaInfo?.bdpLog?.optString("transform_mp_name")
        }

    }

    /**
     * True only when the orientation field is exactly "1"; a null schema, a missing field or any
     * other value gives false.
     */
    fun isLandScape(schemaInfo: SchemaInfo?): Boolean {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8880)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            "1" == schemaInfo?.getCustomField("orientation")
        }

    }

    fun getLocation(schemaInfo: SchemaInfo?): String {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8879)
        return if (result.isSupported) {
            result.result as String
        } else {
            val referer = getReferer(schemaInfo)
            // optString yields an empty string for a missing location, which the isEmpty check
            // below treats the same as a missing referer.
            val location_forExtra = referer?.optJSONObject("extraData")?.optString(
                    "location")
            if (!TextUtils.isEmpty(location_forExtra)) {
                //从extradata中拿location
                location_forExtra ?: ""
            } else schemaInfo?.location ?: ""
        }

    }

    fun getBizLocation(schemaInfo: SchemaInfo?): String {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8881)
        return if (result.isSupported) {
            result.result as String
        } else {
            // A referer of {"appId":"x"} makes the biz location "x". Without a referer, or with an
            // empty appId, the schema's bizLocation is used, or else an empty string.
            val biz_location_forAppId = getReferer(schemaInfo)?.optString("appId")
            if (!TextUtils.isEmpty(biz_location_forAppId)) {
                //从appId中拿biz_location
                biz_location_forAppId!!
            } else schemaInfo?.bizLocation ?: ""
        }

    }

    fun getReferer(schemaInfo: SchemaInfo?): JSONObject? {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8882)
        return if (result.isSupported) {
            result.result as JSONObject?
        } else if (schemaInfo?.launchFrom == "in_mp" ||
                schemaInfo?.launchFrom == "back_mp") {
            schemaInfo.getJsonObjectCustomField("referer_info")
        } else null

    }

    fun getScene(schemaInfo: SchemaInfo?): String? {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8883)
        return if (result.isSupported) {
            result.result as String?
        } else {
            schemaInfo?.getCustomField("scene")
        }

    }

    fun getExtra(schemaInfo: SchemaInfo?): String? {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8884)
        return if (result.isSupported) {
            result.result as String?
        } else {
            schemaInfo?.getCustomField("extra")
        }

    }

    fun getShareTicket(schemaInfo: SchemaInfo?): String? {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8885)
        return if (result.isSupported) {
            result.result as String?
        } else {
            schemaInfo?.getCustomField("shareTicket")
        }

    }

    /**
     * 获取透传参数
     */
    fun getBdpLaunchQuery(schemaInfo: SchemaInfo?): String {
        val result = PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8886)
        return if (result.isSupported) {
            result.result as String
        } else {
            // A missing field becomes an empty string, so callers always get a String.
            schemaInfo?.getCustomField("bdp_launch_query")
                    ?: ""
        }

    }
}
