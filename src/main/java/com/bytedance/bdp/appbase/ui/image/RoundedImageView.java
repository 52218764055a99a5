/*
 * Image view that clips its picture to a rounded rectangle or a circle and can stroke a border
 * over it. onSizeChanged records the size, sets the clip rectangle to the whole view and insets
 * the border rectangle by half the border width. calculateRadius then fills the per-corner radii.
 * onDraw draws the image into a saved layer clipped to a path, shrinking it first when the border
 * goes outside, then restores and strokes the border last.
 */
package com.bytedance.bdp.appbase.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class RoundedImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isCircle;
    private boolean isInnerStrokes = false;
    private float[] mBorderRad;
    private int mBorderColor = -1;
    private int mBorderWidth;
    private RectF mBorderRectF;
    private int mHeight;
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    private int mRadius = 0;
    private float[] mSrcRad;
    private RectF mSrcRectF;
    private int mWidth;

    /**
     * Fills all eight entries (an x and a y radius per corner, the layout Path.addRoundRect
     * reads). The border path gets mRadius; the image path gets mRadius minus half the border
     * width. For example, radius 20 with border 4 gives 20 and 18. init must have allocated both
     * arrays first.
     */
    private void calculateRadius() {
        int i = 0;
        while (true) {
            float[] borderRad = this.mBorderRad;
            if (i < borderRad.length) {
                borderRad[i] = (float) this.mRadius;
                this.mSrcRad[i] = ((float) this.mRadius) - (((float) this.mBorderWidth) / 2.0f);
                i++;
            } else {
                return;
            }
        }
    }

    private void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14116).isSupported) {
            this.mSrcRectF = new RectF();
            this.mBorderRectF = new RectF();
            this.mBorderRad = new float[8];
            this.mSrcRad = new float[8];
            // Below API 23 the view switches to a software layer, which then does the saveLayer
            // and clipPath work in onDraw.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    public void setBorderColor(int color) {
        this.mBorderColor = color;
    }

    /**
     * Fractional widths are truncated, so 2.7 becomes 2. The new width reaches the radii and the
     * border rectangle only at the next setCornerRadius or onSizeChanged, because no setter here
     * recomputes or invalidates.
     */
    public void setBorderWidth(float f) {
        this.mBorderWidth = (int) f;
    }

    public void setIsInnerStrokes(boolean innerStrokes) {
        this.isInnerStrokes = innerStrokes;
    }

    public void setIsOval(boolean oval) {
        this.isCircle = oval;
    }

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Refills both radius arrays at once. The rectangles are left as they are until onSizeChanged.
     */
    public void setCornerRadius(int radius) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(radius)}, this, changeQuickRedirect, false, 14113).isSupported) {
            this.mRadius = radius;
            calculateRadius();
        }
    }

    private void drawBorders(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 14114).isSupported) {
            drawRectFBorder(canvas, this.mBorderWidth, this.mBorderColor, this.mBorderRectF, this.mBorderRad);
        }
    }

    public RoundedImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * The path and paint shared with onDraw are reset before each border draw, so the clip shape
     * does not carry into the border. The style is set twice, and the paint ends in STROKE.
     */
    private void initBorderPaint(int strokeWidth, int color) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(strokeWidth), Integer.valueOf(color)}, this, changeQuickRedirect, false, 14117).isSupported) {
            this.mPath.reset();
            this.mPaint.reset();
            this.mPaint.setAntiAlias(true);
            this.mPaint.setStyle(Paint.Style.FILL);
            this.mPaint.setStrokeWidth((float) strokeWidth);
            this.mPaint.setColor(color);
            this.mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(oldWidth), Integer.valueOf(oldHeight)}, this, changeQuickRedirect, false, 14118).isSupported) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            this.mWidth = width;
            this.mHeight = height;
            // The image clip covers the whole view.
            this.mSrcRectF.set(0.0f, 0.0f, (float) width, (float) height);
            RectF rectF = this.mBorderRectF;
            float borderWidth = (float) this.mBorderWidth;
            float insetStart = borderWidth / 2.0f;
            float widthF = (float) width;
            float insetEnd = borderWidth / 2.0f;
            float heightF = (float) height;
            // The border rectangle is inset by half the stroke, so a stroke centred on its edge
            // stays inside the view. For example, 100x80 with border 4 gives (2, 2, 98, 78).
            rectF.set(insetStart, insetStart, widthF - insetEnd, heightF - insetEnd);
            // Recomputed here so that a border width set after setCornerRadius is reflected in
            // mSrcRad.
            calculateRadius();
        }
    }

    private void drawRectFBorder(Canvas canvas, int borderWidth, int borderColor, RectF rectF, float[] radii) {
        if (!PatchProxy.proxy(new Object[]{canvas, Integer.valueOf(borderWidth), Integer.valueOf(borderColor), rectF, radii}, this, changeQuickRedirect, false, 14115).isSupported) {
            initBorderPaint(borderWidth, borderColor);
            if (this.isCircle) {
                // The circle radius is half the smaller side minus half the border width. For
                // example, 100x80 with border 4 gives radius 38 centred at (50, 40).
                this.mPath.addCircle(((float) this.mWidth) * 0.5f, ((float) this.mHeight) * 0.5f, (((float) Math.min(this.mWidth, this.mHeight)) - ((float) this.mBorderWidth)) * 0.5f, Path.Direction.CCW);
            } else {
                this.mPath.addRoundRect(rectF, radii, Path.Direction.CCW);
            }
            canvas.drawPath(this.mPath, this.mPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 14119).isSupported) {
            // Saves a layer bounded by the full view. The scale and clip below last only until
            // restore, so the border drawn afterwards is neither scaled nor clipped.
            canvas.saveLayer(this.mSrcRectF, null, 31);
            if (!this.isInnerStrokes) {
                int width = this.mWidth;
                int borderWidth = this.mBorderWidth;
                int height = this.mHeight;
                // For outer strokes, the image is scaled about the centre so it shrinks by one
                // border width on each side. For example, width 100 with border 4 gives a
                // horizontal factor of 92/100 = 0.92.
                canvas.scale((((float) (width - (borderWidth * 2))) * 1.0f) / ((float) width), (((float) (height - (borderWidth * 2))) * 1.0f) / ((float) height), ((float) width) / 2.0f, ((float) height) / 2.0f);
            }
            this.mPath.reset();
            // This clip circle uses half the smaller side with no border inset. The rounded clip
            // uses mSrcRad over the full view rectangle.
            if (this.isCircle) {
                this.mPath.addCircle(((float) this.mWidth) * 0.5f, ((float) this.mHeight) * 0.5f, ((float) Math.min(this.mWidth, this.mHeight)) * 0.5f, Path.Direction.CCW);
            } else {
                this.mPath.addRoundRect(this.mSrcRectF, this.mSrcRad, Path.Direction.CCW);
            }
            canvas.clipPath(this.mPath);
            super.onDraw(canvas);
            canvas.restore();
            // The border is drawn only for a positive width, after restore, so it sits on top of
            // the clipped image.
            if (this.mBorderWidth > 0) {
                drawBorders(canvas);
            }
        }
    }
}
