/*
 * Classifies a Content-Type value into a DevTools resource type; toString returns the protocol's
 * spelling of that type.
 */
package com.tt.miniapp.debug.network

/** Maps a response's Content-Type to the DevTools protocol's resource type. */
object ResourceTypeHelper {
    enum class ResourceType(private val protocolValue: String) {
        DOCUMENT("Document"),
        STYLESHEET("Stylesheet"),
        IMAGE("Image"),
        SCRIPT("Script"),
        XHR("XHR"),
        OTHER("Other");

        override fun toString() = protocolValue
    }

    /** "text/html; charset=utf-8" gives "text/html". */
    @JvmStatic
    fun stripContentExtras(contentType: String): String = contentType.substringBefore(';').trim()

    @JvmStatic
    fun determineResourceType(contentType: String?): ResourceType {
        // Null gives OTHER. Otherwise the parameters are cut off and the case is folded, so
        // Application/JSON; charset=utf-8 becomes application/json.
        val mime = stripContentExtras(contentType ?: return ResourceType.OTHER).lowercase()
        // The first match wins, so application/json lands on XHR, and an unmatched type such as
        // application/octet-stream gives OTHER.
        return when {
            mime.startsWith("image/") -> ResourceType.IMAGE
            mime == "text/css" -> ResourceType.STYLESHEET
            mime.contains("javascript") -> ResourceType.SCRIPT
            mime == "text/html" -> ResourceType.DOCUMENT
            mime.contains("json") || mime == "text/plain" -> ResourceType.XHR
            else -> ResourceType.OTHER
        }
    }
}
