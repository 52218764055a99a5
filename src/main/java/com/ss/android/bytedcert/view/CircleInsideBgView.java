/*
 * Square overlay view that draws on an offscreen layer. It draws a green disc at the view center
 * with a radius taken from the screen size. It then recolors a 40dp band at the top of the disc
 * with a theme color and erases the rest of the disc below the band, so only a colored cap
 * remains. The layer is then composited onto the view. super.onDraw is not invoked, so the
 * ImageView's own drawable is not drawn.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.util.ScreenUtils;

public class CircleInsideBgView extends AppCompatImageView {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Recomputed on every onDraw from the current drawing rect.
   */
  private int centerX;

  private int centerY;

  private Context context;

  private Rect drawingRect;

  /**
   * Reused across draws so onDraw allocates no new Rects.
   */
  Rect topRect = new Rect();
  Rect bottomRect = new Rect();


  Paint circlePaint = new Paint();
  Paint topPaint = new Paint();
  /**
   * With CLEAR the paint color has no effect; the pixels it covers become transparent.
   */
  Paint clearPaint = new Paint();

  public CircleInsideBgView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleInsideBgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initPaints(attrs);
  }

  private void initPaints(AttributeSet attrs) {
    if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 47143).isSupported) {
      return;
    }

    drawingRect = new Rect();
    circlePaint.setAntiAlias(true);
    circlePaint.setColor(Color.GREEN);
    clearPaint.setAntiAlias(true);
    clearPaint.setColor(Color.RED);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    topPaint.setAntiAlias(true);
    topPaint.setColor(getResources().getColor(R.color.colorCircleTopBg));
    // SRC_IN paints only where the layer already has pixels, so the band takes this color only
    // inside the green disc.
    topPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

  }

  @Override
  public void onDraw(Canvas canvas) {

    if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 47145).isSupported) {
      return;
    }

    getDrawingRect(drawingRect);
    centerX = drawingRect.centerX();
    centerY = drawingRect.centerY();

    // The layer keeps SRC_IN and CLEAR working on this view's own shapes, not on what lies behind
    // the view.
    int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);


    // The bands below run from centerY - radius to centerY + radius, the disc's full vertical
    // extent.
    float radius = ScreenUtils.getMinScreenSize(getContext());

    /**
     * 画一个正圆
     */
    canvas.drawCircle(centerX, centerY, radius, circlePaint);
    topRect.left = drawingRect.left;
    topRect.right = drawingRect.right;
    topRect.top = (int) (centerY - radius);
    // The band is 40dp tall, starting at the top of the disc: with centerY 500 and radius 300 it
    // begins at 200.
    topRect.bottom = (int) (topRect.top + ScreenUtils.dpToPx(getContext(), 40));
    canvas.drawRect(topRect, topPaint);

    bottomRect.left = drawingRect.left;
    bottomRect.right = drawingRect.right;
    bottomRect.top = topRect.bottom;
    bottomRect.bottom = (int) (centerY + radius);
    // Everything from the bottom of the band to the bottom of the disc is erased, leaving only the
    // colored cap.
    canvas.drawRect(bottomRect, clearPaint);

    /**
     * 还原画布
     */
    canvas.restoreToCount(count);
  }


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 47144).isSupported) {
      return;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    // The smaller dimension grows to match the larger: 300x400 is measured as 400x400.
    if (width > height) {
      height = width;
    } else if (width < height) {
      width = height;
    }
    setMeasuredDimension(width, height);
  }
}
