/*
 * Draws a speech-bubble background: a rounded rectangle in the inherited fill color with a
 * triangular arrow centred below it, and an optional outline. It reuses the parent's single paint,
 * radius, stroke width and colors, so each shape sets style and color before drawing. When
 * stroked, the straight bottom edge of the outline is painted over and redrawn as a path that dips
 * around the arrow.
 */
package com.bytedance.bdp.service.plug.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

class BubbleDrawable(
    private val arrowHeight: Float,
    private val arrowWidth: Float
) : RoundRectDrawable() {

    override fun draw(canvas: Canvas) {
        paint.color = fillColor
        paint.alpha = Color.alpha(fillColor) * drawableAlpha / 255
        paint.style = Paint.Style.FILL
        val rectF = RectF(bounds)
        val s = strokeWidth / 2
        // The body gives up the arrow height plus the full stroke width at the bottom so the arrow
        // fits inside bounds; e.g. bottom 100, arrowHeight 10 and strokeWidth 4 give a body bottom
        // of 86 and an arrow tip at 95.
        rectF.bottom -= arrowHeight + strokeWidth
        rectF.top += s
        rectF.left += s
        rectF.right -= s
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // 底部居中的三角箭头
        val percentPath = Path()
        // The arrow base starts one pixel above the body's bottom edge, so the two filled shapes
        // overlap with no gap between them.
        percentPath.moveTo(rectF.right / 2 + rectF.left / 2 - arrowWidth / 2, rectF.bottom - 1)
        percentPath.lineTo(rectF.right / 2 + rectF.left / 2, rectF.bottom + arrowHeight - 1)
        percentPath.lineTo(rectF.right / 2 + rectF.left / 2 + arrowWidth / 2, rectF.bottom - 1)
        percentPath.close()
        canvas.drawPath(percentPath, paint)
        if (strokeWidth != 0f) {
            drawStroke(canvas, rectF)
        }
    }

    private fun drawStroke(canvas: Canvas, rectF: RectF) {
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.alpha = Color.alpha(strokeColor) * drawableAlpha / 255
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // 用填充色盖住底边的描边，再沿箭头重新描边
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = fillColor
        strokePaint.alpha = Color.alpha(fillColor) * drawableAlpha / 255
        strokePaint.style = Paint.Style.STROKE
        // One pixel wider than the stroke so the fill-colored line fully covers the straight
        // bottom stroke between the corners.
        strokePaint.strokeWidth = strokeWidth + 1
        canvas.drawLine(rectF.left + radius, rectF.bottom, rectF.right - radius, rectF.bottom, strokePaint)
        val percentPath = Path()
        percentPath.moveTo(rectF.left + radius, rectF.bottom)
        percentPath.lineTo(rectF.right / 2 + rectF.left / 2 - arrowWidth / 2, rectF.bottom)
        percentPath.lineTo(rectF.right / 2 + rectF.left / 2, rectF.bottom + arrowHeight)
        percentPath.lineTo(rectF.right / 2 + rectF.left / 2 + arrowWidth / 2, rectF.bottom)
        percentPath.lineTo(rectF.right - radius, rectF.bottom)
        canvas.drawPath(percentPath, paint)
    }
}
