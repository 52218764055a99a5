// Stand-in for the pay SDK's common pay-info parser (outside code, not served): the payInfo a
// calling app hands in is JSON text, possibly URL-encoded; anything else reads as null.
package pay.sdk.common.base.utils

import org.json.JSONObject
import java.net.URLDecoder

object PayInfoParser {
    @JvmStatic
    fun parse(payInfo: String?): JSONObject? {
        if (payInfo.isNullOrEmpty()) return null
        for (text in listOf(payInfo, runCatching { URLDecoder.decode(payInfo, "UTF-8") }.getOrNull())) {
            val json = text?.let { runCatching { JSONObject(it) }.getOrNull() }
            if (json != null) return json
        }
        return null
    }
}
