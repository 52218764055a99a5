/*
 * Square overlay view that first fills its whole area with gray. It then cuts a transparent
 * rounded window around a center rect supplied by ScreenUtils. On a separate layer it strokes a
 * white rounded frame around that window and erases the middle of each side, leaving four corner
 * brackets. onMeasure forces the view to be square, using the larger measured side.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.util.ScreenUtils;

public class RectInsideBgView extends AppCompatImageView {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * fillPaint cuts the window, strokePaint draws the frame, and clearPaint erases the middle of
   * each frame side.
   */
  Paint fillPaint = new Paint();
  Paint backgroundPaint = new Paint();
  Paint strokePaint = new Paint();
  Paint clearPaint = new Paint();

  private int centerX;
  private int centerY;

  private Context context;

  private Rect drawingRect;
  RectF centerRect;
  RectF frameRect = new RectF();
  RectF outerRect = new RectF();


  public RectInsideBgView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RectInsideBgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initPaints(attrs);
  }

  private void initPaints(AttributeSet attrs) {
    if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 47158).isSupported) {
      return;
    }

    drawingRect = new Rect();
    fillPaint.setAntiAlias(true);

    // CLEAR is used below API 21 and SRC_IN from API 21 on. With the zero-alpha source set in
    // onDraw, both modes leave transparent pixels wherever they draw.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

      fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    } else {
      fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(getResources().getColor(R.color.colorPoPBgGray));
    strokePaint.setColor(Color.WHITE);
    // The frame stroke is 2dp and the erasing stroke is 3dp, so the erase fully covers the frame's
    // width.
    strokePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 2));
    strokePaint.setStyle(Paint.Style.STROKE);
    clearPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 3));
    clearPaint.setStyle(Paint.Style.STROKE);
    clearPaint.setAntiAlias(true);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

  }

  @Override
  public void onDraw(Canvas canvas) {
    if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 47160).isSupported) {
      return;
    }

    getDrawingRect(drawingRect);

    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setStyle(Paint.Style.FILL);
    // The gray covers the whole view before the window is cut, so the window shows through to
    // whatever lies behind.
    canvas.drawRect(drawingRect, backgroundPaint);


    centerX = drawingRect.centerX();
    centerY = drawingRect.centerY();

    centerRect = ScreenUtils.getCenterRect(context, centerX, centerY, getWidth(), getHeight());

    fillPaint.setStyle(Paint.Style.FILL);
    // Alpha is reset to 0 on each draw; the window cut depends on a fully transparent source.
    fillPaint.setAlpha(0);
    canvas.drawRoundRect(centerRect, ScreenUtils.dpToPx(context, 16),
        ScreenUtils.dpToPx(context, 16), fillPaint);

    Logger.d("getCenterRect", "test 3");


    // The layer starts after the gray and the window are drawn, so the CLEAR strokes below erase
    // only frame pixels, not the background.
    int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

    /**
     * 画圆角边框
     */
    frameRect.left = centerRect.left - ScreenUtils.dpToPx(context, 0.8f);
    // The frame is widened by 0.8dp on the left and right but moved inward by 0.8dp at the top and
    // bottom.
    frameRect.right = centerRect.right + ScreenUtils.dpToPx(context, 0.8f);
    frameRect.top = centerRect.top + ScreenUtils.dpToPx(context, 0.8f);
    frameRect.bottom = centerRect.bottom - ScreenUtils.dpToPx(context, 0.8f);
    canvas.drawRoundRect(frameRect, ScreenUtils.dpToPx(context, 16),
        ScreenUtils.dpToPx(context, 16), strokePaint);

    /**
     * 擦除边框各边的中段, 只留下四角
     */
    float frameThickness = (frameRect.right - frameRect.left);
    // One sixth of the frame's width is used on both axes: a width of 300 gives a 50-pixel corner
    // length on every side.
    float margin = frameThickness / 6;

    // The stroked rect spans the full width, so its left and right edges sit on the frame sides.
    // This erases each side except the margin at its top and bottom ends.
    outerRect.bottom = frameRect.bottom - margin;
    outerRect.top = frameRect.top + margin;
    outerRect.left = frameRect.left;
    outerRect.right = frameRect.right;
    canvas.drawRect(outerRect, clearPaint);

    // This stroke erases the top and bottom sides except the margin at each end, so only four
    // L-shaped corners remain.
    outerRect.bottom = frameRect.bottom;
    outerRect.top = frameRect.top;
    outerRect.left = frameRect.left + margin;
    outerRect.right = frameRect.right - margin;
    canvas.drawRect(outerRect, clearPaint);

    // Composites the frame layer over the gray background.
    canvas.restoreToCount(count);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 47159).isSupported) {
      return;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    Logger.d("RectInsideBgView", "width " + width + " height " + height);
    // The smaller dimension grows to match the larger: 300x400 is measured as 400x400.
    if (width > height) {
      height = width;
    } else if (width < height) {
      width = height;
    }
    setMeasuredDimension(width, height);
  }
}
