/*
 * Rounded-rectangle Drawable that holds fill color, stroke color, stroke width and corner radius,
 * and applies them to one shared Paint at draw time. The setters invalidate only when the value
 * actually changes, while setRadiusSilently updates the radius with no redraw. Drawable alpha
 * scales each color's own alpha when drawing.
 */
package com.bytedance.bdp.service.plug.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

open class RoundRectDrawable : Drawable() {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Drawable-level alpha in the range 0 to 255, multiplied into each color's own alpha.
     */
    protected var drawableAlpha = 255
    private var cornerRadius = 0f
    val radius: Float
        get() = cornerRadius
    var strokeWidth = 0f
        set(strokeWidth) {
            if (field != strokeWidth) {
                field = strokeWidth
                invalidateSelf()
            }
        }
    var fillColor = Color.WHITE
        set(fillColor) {
            if (field != fillColor) {
                field = fillColor
                invalidateSelf()
            }
        }
    var strokeColor = Color.BLACK
        set(strokeColor) {
            if (field != strokeColor) {
                field = strokeColor
                invalidateSelf()
            }
        }

    /**
     * Skips invalidateSelf, so the new radius shows only when something else triggers the next
     * draw.
     */
    fun setRadiusSilently(radius: Float) {
        this.cornerRadius = radius
    }

    override fun setAlpha(alpha: Int) {
        if (alpha != drawableAlpha) {
            drawableAlpha = alpha
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    fun setRadius(radius: Float) {
        if (this.cornerRadius != radius) {
            this.cornerRadius = radius
            invalidateSelf()
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun draw(canvas: Canvas) {
        paint.color = fillColor
        // Integer math combines both alphas; e.g. a color alpha of 128 with drawable alpha 255
        // gives 128, and with drawable alpha 127 gives 63.
        paint.alpha = Color.alpha(fillColor) * drawableAlpha / 255
        paint.style = Paint.Style.FILL
        val rectF = RectF(bounds)
        // Insetting every side by half the stroke keeps the stroke, which is centred on the edge,
        // inside bounds.
        val s = strokeWidth / 2
        rectF.bottom -= s
        rectF.top += s
        rectF.left += s
        rectF.right -= s
        canvas.drawRoundRect(rectF, radius, radius, paint)
        if (strokeWidth != 0f) {
            paint.style = Paint.Style.STROKE
            paint.color = strokeColor
            paint.alpha = Color.alpha(strokeColor) * drawableAlpha / 255
            paint.strokeWidth = strokeWidth
            canvas.drawRoundRect(rectF, radius, radius, paint)
        }
    }
}
