/*
 * Holds the session id a platform login returns, plus any optional extra platform data as JSON.
 */
package com.bytedance.bdp.appbase.service.protocol.platform.entity

import org.json.JSONObject

class LoginPlatformResult(
    val seessionId: String,
    val data: JSONObject?//其他平台数据
)
