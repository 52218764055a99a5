/*
 * Represents one JSON entry as a tree node whose children are built lazily from its JSONObject,
 * each one level deeper.
 */
package com.tt.miniapp.settings.show

import org.json.JSONObject

class JsonNode(key: String, content: Any, level: Int) {
    val key = key
    val content = content
    val level = level
    var expand = false
    /**
     * names() is null for an empty object, so empty objects and non-object values both render as
     * key-value lines.
     */
    val type = if (content is JSONObject && content.names() != null && content.names().length() != 0) {
        TYPE_JSON_OBJ
    } else {
        TYPE_KV_PAIR
    }
    val childList = mutableListOf<JsonNode>()

    fun switch() {
        expand = !expand
    }

    /**
     * Appends without clearing, so call it only while childList is empty; content must be a
     * JSONObject or the cast throws.
     */
    fun addDirectChild() {
        val jsonObj = content as JSONObject
        val keyIterator = jsonObj.keys()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            val child = jsonObj.opt(key)
            child?.let {
                childList.add(JsonNode(key, it, level + 1))
            }
        }
    }
}
