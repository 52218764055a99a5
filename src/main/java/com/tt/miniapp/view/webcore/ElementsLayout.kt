package com.tt.miniapp.view.webcore

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import org.json.JSONArray
import org.json.JSONObject

/**
 * The remote debugger's element highlight over a web page: the box model of the inspected node
 * (DevTools "DOM.getBoxModel" result, CSS pixels) drawn as a translucent content box.
 */
class ElementsLayout(context: Context) : View(context) {
    private val mPaint = Paint().apply { style = Paint.Style.FILL }
    private var mContentRect: RectF? = null

    /** highlightConfig may carry contentColor {r, g, b, a}; model is the box model. */
    fun highlightNode(highlightConfig: JSONObject?, model: JSONObject?) {
        val content = model?.optJSONArray("content")
        mContentRect = content?.let { quadToRect(it) }
        val color = highlightConfig?.optJSONObject("contentColor")
        mPaint.color = if (color != null) {
            Color.argb((color.optDouble("a", 0.4) * 255).toInt(), color.optInt("r", 111), color.optInt("g", 168), color.optInt("b", 220))
        } else {
            Color.argb(102, 111, 168, 220)
        }
        visibility = VISIBLE
        invalidate()
    }

    fun hideHighlight() {
        mContentRect = null
        invalidate()
    }

    private fun quadToRect(quad: JSONArray): RectF? {
        if (quad.length() < 8) return null
        val density = resources.displayMetrics.density
        val xs = (0 until 4).map { quad.optDouble(it * 2).toFloat() * density }
        val ys = (0 until 4).map { quad.optDouble(it * 2 + 1).toFloat() * density }
        return RectF(xs.minOrNull()!!, ys.minOrNull()!!, xs.maxOrNull()!!, ys.maxOrNull()!!)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mContentRect?.let { canvas.drawRect(it, mPaint) }
    }
}
