package com.tt.miniapp.business.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ui.CanvasService
import org.json.JSONArray
import org.json.JSONObject

/**
 * Canvas text measuring: the width of the text in the first font family given (the default one
 * when none), at the font size in dp, as {"width": px in dp}.
 */
class CanvasServiceImpl(context: BdpAppContext) : CanvasService(context) {
    override fun measureText(fontSize: Int, fonts: JSONArray, text: String): String {
        val metrics = appContext.applicationContext.resources.displayMetrics
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat(), metrics)
        val family = fonts.optString(0, "")
        if (family.isNotEmpty()) {
            paint.typeface = Typeface.create(family, Typeface.NORMAL)
        }
        val width = paint.measureText(text) / metrics.density
        return JSONObject().put("width", width.toDouble()).toString()
    }
}
