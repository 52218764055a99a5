/*
 * Text measurement contract: given a font size, a JSONArray of fonts and the text, an
 * implementation returns the measurement as a String.
 */
package com.bytedance.bdp.appbase.service.protocol.ui

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONArray

abstract class CanvasService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun measureText(
        fontSize: Int,
        fonts: JSONArray,
        text: String
    ): String
}
