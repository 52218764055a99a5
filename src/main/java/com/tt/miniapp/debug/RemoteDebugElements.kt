/*
 * Draws a box-model highlight over an element. highlightNode reads four colors from a highlight
 * config and four corner lists from a box-model object, converts the corners to pixels and stores
 * them in the lateinit fields. It then sets the flag and invalidates, so onDraw paints the margin,
 * border, padding and content boxes from the outside in. hideHighlight clears the flag, so the
 * next draw paints nothing.
 */
package com.tt.miniapp.debug

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import com.bytedance.bdp.bdpbase.util.UIUtils
import org.json.JSONArray
import org.json.JSONObject

class RemoteDebugElements(context: Context) : View(context) {
    private lateinit var contentBox: Rect
    private lateinit var paddingBox: Rect
    private lateinit var borderBox: Rect
    private lateinit var marginBox: Rect
    private lateinit var contentColor: Color
    private lateinit var paddingColor: Color
    private lateinit var borderColor: Color
    private lateinit var marginColor: Color
    /**
     * Set true only after all eight lateinit fields have been assigned, and onDraw reads them only
     * while it is true, so drawing never touches an unset field.
     */
    private var isShowingHighLight = false
    /**
     * SRC mode makes each rectangle replace the pixels under it instead of blending, so inner
     * boxes cut their color out of the outer ones.
     */
    private val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC) }
    
    
    /**
     * Keeps the last boxes and colors, which a later highlightNode overwrites.
     */
    fun hideHighlight() {
        isShowingHighLight = false
        invalidate()
    }
    
    /**
     * Missing channels default to 0. Alpha is a 0 to 1 fraction scaled to 0 to 255 and truncated,
     * so a = 0.5 gives 127 and a missing a gives a fully transparent box.
     */
    private fun parseColorFromJson(obj: JSONObject): Color {
        return Color(
            obj.optInt("r", 0),
            obj.optInt("g", 0),
            obj.optInt("b", 0),
            (obj.optDouble("a", 0.0) * 255).toInt()
        )
    }
    
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!isShowingHighLight) {
            return
        }
        if (null == canvas) {
            return
        }
        // The offscreen layer confines the SRC replacements to the four boxes. On restore, the
        // finished layer is blended normally over the view's content.
        val saved = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null)
        
        // The outermost box goes first, so each smaller box overwrites its area and only the ring
        // between them keeps this color.
        paint.setARGB(
            marginColor.alpha,
            marginColor.red,
            marginColor.green,
            marginColor.blue
        )
        canvas.drawRect(
            marginBox.left,
            marginBox.top,
            marginBox.right,
            marginBox.bottom,
            paint
        )
        
        paint.setARGB(
            borderColor.alpha,
            borderColor.red,
            borderColor.green,
            borderColor.blue
        )
        canvas.drawRect(
            borderBox.left,
            borderBox.top,
            borderBox.right,
            borderBox.bottom,
            paint
        )
        
        paint.setARGB(
            paddingColor.alpha,
            paddingColor.red,
            paddingColor.green,
            paddingColor.blue
        )
        canvas.drawRect(
            paddingBox.left,
            paddingBox.top,
            paddingBox.right,
            paddingBox.bottom,
            paint
        )
        
        paint.setARGB(
            contentColor.alpha,
            contentColor.red,
            contentColor.green,
            contentColor.blue
        )
        canvas.drawRect(
            contentBox.left,
            contentBox.top,
            contentBox.right,
            contentBox.bottom,
            paint
        )
        canvas.restoreToCount(saved)
    }
    
    /**
     * Entries 0 and 1 become left and top, and entries 4 and 5 become right and bottom. Other
     * entries are ignored, and missing ones become 0 before the dip-to-pixel conversion.
     */
    private fun parseRectFromJSON(context: Context, array: JSONArray): Rect {
        return Rect(
            UIUtils.dip2Px(context, array.optDouble(0, 0.0).toFloat()),
            UIUtils.dip2Px(context, array.optDouble(1, 0.0).toFloat()),
            UIUtils.dip2Px(context, array.optDouble(4, 0.0).toFloat()),
            UIUtils.dip2Px(context, array.optDouble(5, 0.0).toFloat())
        )
    }
    
    /**
     * Returns early on any missing color or box. Boxes parsed before that point keep their new
     * values while the flag stays unchanged, so an active highlight can redraw with mixed old and
     * new boxes.
     */
    fun highlightNode(highlightNodeInfo: JSONObject, boxModelInfo: JSONObject) {
        val highlightConfig = highlightNodeInfo.optJSONObject("highlightConfig") ?: return
        
        val contentColorInfo = highlightConfig.optJSONObject("contentColor") ?: return
        val contentArray = boxModelInfo.optJSONArray("content") ?: return
        contentColor = parseColorFromJson(contentColorInfo)
        contentBox = parseRectFromJSON(context, contentArray)
        
        val paddingColorInfo = highlightConfig.optJSONObject("paddingColor") ?: return
        val paddingArray = boxModelInfo.optJSONArray("padding") ?: return
        paddingColor = parseColorFromJson(paddingColorInfo)
        paddingBox = parseRectFromJSON(context, paddingArray)
        
        val borderColorInfo = highlightConfig.optJSONObject("borderColor") ?: return
        val borderArray = boxModelInfo.optJSONArray("border") ?: return
        borderColor = parseColorFromJson(borderColorInfo)
        borderBox = parseRectFromJSON(context, borderArray)
        
        val marginColorInfo = highlightConfig.optJSONObject("marginColor") ?: return
        val marginArray = boxModelInfo.optJSONArray("margin") ?: return
        marginColor = parseColorFromJson(marginColorInfo)
        marginBox = parseRectFromJSON(context, marginArray)
        
        isShowingHighLight = true
        invalidate()
    }
    
    private class Color(val red: Int, val green: Int, val blue: Int, val alpha: Int)
    private class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float)
}
