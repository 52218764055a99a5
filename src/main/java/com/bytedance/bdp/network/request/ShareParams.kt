/*
 * Collects share-request fields and writes them into a JSON body: hostId is always written, and
 * every other field only when set, so unset fields are left out rather than sent as null.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class ShareParams(
    val hostId: Long
) {
    var session: String? = null

    var title: String? = null

    var description: String? = null

    var uri: String? = null

    var query: String? = null

    var shareChannel: String? = null

    var channel: String? = null

    var templateId: String? = null

    var uid: String? = null

    var secUid: String? = null

    var shareExtra: JSONObject? = null

    /**
     * Keys are snake_case forms of the field names, for example shareChannel becomes
     * "share_channel" and templateId becomes "template_id".
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("host_id", hostId)
        session?.let { json.put("session", it) }
        title?.let { json.put("title", it) }
        description?.let { json.put("description", it) }
        uri?.let { json.put("uri", it) }
        query?.let { json.put("query", it) }
        shareChannel?.let { json.put("share_channel", it) }
        channel?.let { json.put("channel", it) }
        templateId?.let { json.put("template_id", it) }
        uid?.let { json.put("uid", it) }
        secUid?.let { json.put("sec_uid", it) }
        // shareExtra is put in as a nested object, not as a string.
        shareExtra?.let { json.put("share_extra", it) }
        return json
    }

    fun validate(): String? {
        return null
    }
}
