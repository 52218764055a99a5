/*
 * Immutable value that holds one share request's fields. Data-class equality and copy cover all
 * twelve, and only withShareTicket is non-null.
 */
package com.bytedance.bdp.appbase.service.protocol.share.entity

import org.json.JSONObject

data class ShareAppMessageEntity (
    val channel: String?,
    val from: String?,
    val title: String?,
    val desc: String?,
    val imageUrl: String?,
    val templateId: String?,
    val query: String?,
    val path: String?,
    val entryPath: String?,
    val linkTitle: String?,
    val withShareTicket: Boolean,
    val extra: JSONObject?
)
