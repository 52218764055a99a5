/*
 * Draws a repeating, tilted text watermark that tiles the whole view. The constructor reads text,
 * size, color and row and column spacing from XML attributes, converting the spacing from dip to
 * pixels, and caches the measured text width through update(). onDraw uses that width, the paint
 * and a fixed rotation matrix to lay out rows of text, shifting every other row sideways. setText
 * re-measures when the text changes, but neither setter invalidates, so callers must redraw the
 * view themselves.
 */
package com.tt.miniapp.video.plugin.feature.watermark

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import kotlin.math.sin

class UserWaterMarkView : View {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val DEFAULT_DEGREE = 20f
        const val DEFAULT_INDENT = 90f
        const val DEFAULT_TEXT_SIZE = 16f

        /**
         * 半透白
         */
        const val DEFAULT_TEXT_COLOR = "#33FFFFFF"

        /**
         * 默认X轴重复间距
         * 单位dip
         */
        const val DEFAULT_X_OFFSET = 180F

        /**
         * 默认Y轴重复间距
         * 单位dip
         */
        const val DEFAULT_Y_OFFSET = 118F
    }

    private val paint = Paint()
    private var deg = DEFAULT_DEGREE
    private var text: String? = null
    /**
     * Built once from deg in the constructor; deg is not reassigned afterwards, so the two stay in
     * step.
     */
    private var rotateMatrix = Matrix()
    private val offset = floatArrayOf(0F, 0F)
    private var indent: Float = DEFAULT_INDENT
    /**
     * Cached width of text in the current paint; only update() refreshes it, so it must run after
     * the text or text size changes.
     */
    private var textWidth: Float = 0F

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.UserWaterMarkView)
        text = typeArray.getString(R.styleable.UserWaterMarkView_android_text)
        paint.textSize = typeArray.getDimension(R.styleable.UserWaterMarkView_android_textSize,
                UIUtils.sp2Px(context, DEFAULT_TEXT_SIZE))
        offset[0] = UIUtils.dip2Px(context, typeArray.getFloat(R.styleable.UserWaterMarkView_xOffset, DEFAULT_X_OFFSET))
        offset[1] = UIUtils.dip2Px(context, typeArray.getFloat(R.styleable.UserWaterMarkView_yOffset, DEFAULT_Y_OFFSET))
        paint.color = typeArray.getColor(R.styleable.UserWaterMarkView_android_textColor, Color.parseColor(DEFAULT_TEXT_COLOR))
        paint.isAntiAlias = true
        rotateMatrix = Matrix().apply { setRotate(deg) }
        typeArray.recycle()
        update()
    }

    fun setTextColor(color: Int) {
        if(PatchProxy.proxy(arrayOf(color) ,this ,changeQuickRedirect ,false ,77912).isSupported ) {
            return
        }
        paint.color = color
    }

    fun setText(text: String) {
        if(PatchProxy.proxy(arrayOf(text) ,this ,changeQuickRedirect ,false ,77916).isSupported ) {
            return
        }
        if (text != this.text) {
            this.text = text
            update()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if(PatchProxy.proxy(arrayOf(canvas) ,this ,changeQuickRedirect ,false ,77915).isSupported ) {
            return
        }
        super.onDraw(canvas)
        val text = text
        if (canvas == null || TextUtils.isEmpty(text)) {
            return
        }
        // Starts the first row low enough that the tilted text stays inside the top edge: its
        // right end rises by textWidth·sin(deg), and subtracting the negative ascent adds the
        // glyph height. For 200px text at 20° the rise is about 68px, plus the ascent.
        val baseV = textWidth * sin(Math.toRadians(deg.toDouble())).toFloat() - paint.fontMetrics.ascent
        val point = floatArrayOf(0f, baseV)
        canvas.save()
        canvas.rotate(-deg)
        var step = 0
        val target = floatArrayOf(0f, 0f)
        while (point[1] - baseV < height) {
            while (point[0] < width) {
                // The matrix rotates by +deg while the canvas is rotated by -deg, so the two
                // cancel: each anchor lands on the unrotated grid point and only the glyphs stay
                // tilted.
                rotateMatrix.mapPoints(target, point)
                canvas.drawText(text!!, target[0], target[1], paint)
                point[0] += offset[0]
            }
            step += 1
            point[1] += offset[1]
            // Odd rows start indent dip to the right, which staggers the pattern. At density 3 the
            // 90dip indent is 270px, so with 540px spacing on a 1080px view those rows draw at
            // x=270 and 810.
            point[0] = 0F + (step % 2) * UIUtils.dip2Px(context, indent)
        }
        canvas.restore()
    }

    private fun update() {
        if(PatchProxy.proxy(arrayOf() ,this ,changeQuickRedirect ,false ,77914).isSupported ) {
            return
        }
        // A null text leaves the previous width in place; empty text measures as zero.
        text?.let {
            textWidth = paint.measureText(it)
        }
    }
}
