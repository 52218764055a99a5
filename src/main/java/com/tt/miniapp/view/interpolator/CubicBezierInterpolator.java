/*
 * Maps animation progress through a cubic Bézier curve whose end points are fixed at (0,0) and
 * (1,1) and whose inner control points come from the constructor. getInterpolation treats its
 * input as an x value, solves for the curve parameter t with getTForXValue, and returns the y at
 * that t. getX and getY both evaluate the curve through getCoordinate. Whenever PatchProxy reports
 * isSupported, its result is returned instead of the method body.
 */
package com.tt.miniapp.view.interpolator;

import android.view.animation.Interpolator;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 根据cubic bezier的两个控制点构造出动画速率的插值器。
 */
public class CubicBezierInterpolator implements Interpolator {
  public static ChangeQuickRedirect changeQuickRedirect;
  private final float mX1;
  private final float mY1;
  private final float mX2;
  private final float mY2;

  /**
   * 为当前t从bezier的第一个坐标(x)中获取坐标。
   *
   * @param t 给定动画帧进度的当前进度。
   * @return 返回的坐标。
   */
  private float getX(float t) {
    // X(t) = 3 * (1 - t)^2 * t * mX1 + 3 * (1 - t) * t^2 * mX2 + t^3
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(t)}, this, changeQuickRedirect, false, 78097);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    return getCoordinate(t, mX1, mX2);
  }

  /**
   * 为当前t从bezier的第二个坐标(y)中获取坐标。
   *
   * @param t 给定动画帧进度的当前进度。
   * @return 返回的坐标。
   */
  private float getY(float t) {
    // Y(t) = 3 * (1 - t)^2 * t * mY1 + 3 * (1 - t) * t^2 * mY2 + t^3
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(t)}, this, changeQuickRedirect, false, 78098);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    return getCoordinate(t, mY1, mY2);
  }

  @Override
  public float getInterpolation(float time) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(time)}, this, changeQuickRedirect, false, 78099);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    // Y is a function of t, therefore for a given input we need to retrieve the corresponding t value.
    return getY(getTForXValue(time));
  }

  /**
   * 根据x [0, 1]搜索t值
   *
   * @param x 从0到1的线性输入。
   * @return 返回t
   */
  private float getTForXValue(float x) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(x)}, this, changeQuickRedirect, false, 78101);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    // Inputs at or beyond the ends are clamped, so getInterpolation returns exactly 0 or 1 for
    // them.
    if (x <= 0.0f) {
      return 0.0f;
    }
    if (x >= 1.0f) {
      return 1.0f;
    }

    // Newton's method starts from t = x. With control x values of 1/3 and 2/3, X(t) equals t, so
    // the first error check already succeeds and returns x.
    float t = x;
    float min = 0;
    float max = 1;
    float x_for_t = 0;
    for (int i = 0; i < 8; i++) {
      x_for_t = getX(t);
      // getX 的导数
      double d = (getX(t + 0.0001f) - x_for_t) / 0.0001f;
      float err = x_for_t - x;
      if (Math.abs(err) < 0.0001f) {
        return t;
      } else if (Math.abs(d) < 0.0001f) {
        break;
      } else {
        // min and max keep a bracket around the answer for the bisection fallback.
        if (x_for_t < x) {
          min = t;
        } else {
          max = t;
        }
        t -= err / d;
        x_for_t = getX(t);
      }
    }

    // Up to 8 halvings toward the min or max bound; the last t is returned even if it is still
    // outside the 0.0001 tolerance.
    int n = 0;
    while (Math.abs(x_for_t - x) > 0.0001f && n < 8) {
      if (x_for_t < x) {
        min = t;
        t = (t + max) / 2;
      } else {
        max = t;
        t = (t + min) / 2;
      }
      x_for_t = getX(t);
      n++;
    }
    return t;
  }

  private float getCoordinate(float time, float p1, float p2) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(time), new Float(p1), new Float(p2)}, this, changeQuickRedirect, false, 78100);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    // The ends are returned exactly, without blending. For example, with p1 = 0.25, p2 = 0.75 and
    // time 0.5, the first level gives 0.125, 0.5 and 0.875, the next gives 0.3125 and 0.6875, and
    // the result is 0.5.
    if (time == 0) {
      return 0;
    }
    if (time == 1) {
      return 1;
    } else {
      // 德卡斯特里奥算法逐层线性插值
      float f = linearInterpolate(0, p1, time);
      float g = linearInterpolate(p1, p2, time);
      float h = linearInterpolate(p2, 1, time);
      f = linearInterpolate(f, g, time);
      g = linearInterpolate(g, h, time);
      return linearInterpolate(f, g, time);
    }
  }

  /**
   * Narrows the double arguments to float and delegates to the float constructor.
   */
  public CubicBezierInterpolator(double mX1, double mY1, double mX2, double mY2) {
    this((float) mX1, (float) mY1, (float) mX2, (float) mY2);
  }

  public CubicBezierInterpolator(float mX1, float mY1, float mX2, float mY2) {
    this.mX1 = mX1;
    this.mY1 = mY1;
    this.mX2 = mX2;
    this.mY2 = mY2;
  }

  private float linearInterpolate(float x, float y, float mu) {
    return x + (y - x) * mu;
  }
}
