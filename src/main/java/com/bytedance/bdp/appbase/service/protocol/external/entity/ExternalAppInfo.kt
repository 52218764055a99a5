/*
 * Records whether an external app is installed, with optional JSON metadata attached.
 */
package com.bytedance.bdp.appbase.service.protocol.external.entity

import org.json.JSONObject

data class ExternalAppInfo(
    @JvmField val isInstalled: Boolean = false,
    @JvmField val metaData: JSONObject? = null
)
