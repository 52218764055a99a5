/*
 * A SwipeToLoadLayout that reports its size changes to a WindowSizeChangeListener set through
 * setWindowSizeListener, but skips the first layout.
 */
package com.tt.miniapp.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.ISizeDetect;

public class SwipeSizeDetectLayout extends SwipeToLoadLayout implements ISizeDetect {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Null until set; while it is null, size changes are not reported.
   */
  private WindowSizeChangeListener mSizeChangeListener;

  public SwipeSizeDetectLayout(Context context) {
    super(context);
  }

  @Override // com.tt.miniapp.ISizeDetect
  public void setWindowSizeListener(WindowSizeChangeListener windowSizeChangeListener) {
    this.mSizeChangeListener = windowSizeChangeListener;
  }

  public SwipeSizeDetectLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public SwipeSizeDetectLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  @Override // android.view.View
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (!PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 78205).isSupported) {
      // The superclass handles the change first; the listener is told afterwards.
      super.onSizeChanged(w, h, oldw, oldh);
      // 首次布局（旧尺寸为0）时不通知
      boolean isFirstLayout = true;
      // Only an old size of exactly 0x0 counts as the first layout. A change from 0x0 to 1080x1920
      // is not reported, while a change from 1080x1920 to 1920x1080 calls onWindowSizeChange(1920,
      // 1080).
      if (oldh != 0 || oldw != 0) {
        isFirstLayout = false;
      }
      if (!isFirstLayout && this.mSizeChangeListener != null) {
        this.mSizeChangeListener.onWindowSizeChange(w, h);
      }
    }
  }
}
