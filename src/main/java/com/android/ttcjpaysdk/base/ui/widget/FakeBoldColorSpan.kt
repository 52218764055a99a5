/*
 * A foreground color span that also thickens glyphs: after the color is applied, the paint fills
 * and strokes each glyph with the given stroke width.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ForegroundColorSpan

class FakeBoldColorSpan(
    private val strokeWidth: Float = 0.5f,
    private val color: Int = Color.parseColor("#161823")
) : ForegroundColorSpan(color) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds) // 设置颜色
        ds.style = Paint.Style.FILL_AND_STROKE // 加粗填充 + 描边
        ds.strokeWidth = strokeWidth           // 描边宽度
    }
}
