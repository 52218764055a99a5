/*
 * Eases an animation fraction along a cubic Bézier curve whose ends are fixed at (0,0) and (1,1),
 * with the two inner control points given to the constructor. getInterpolation solves for the
 * curve parameter t whose x equals the input, using Newton steps and then bisection, and returns
 * the curve's y at that t. Each method first asks PatchProxy for a result and, when one is
 * supported, returns it instead of running its own body.
 */
package com.bytedance.bdp.bdpplatform.service.ui.animation;

import android.view.animation.Interpolator;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CubicBezierInterpolator implements Interpolator {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    private float sampleX(float t){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 15328);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return bezierCurve(t,x1,x2);
    }

    private float sampleY(float t){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 15329);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return bezierCurve(t,y1,y2);
    }

    @Override
    public float getInterpolation(float input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 15330);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return sampleY(solveTForX(input));
    }

    private float solveTForX(float x) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 15332);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Inputs outside (0, 1) clamp to t = 0 or 1, which bezierCurve returns unchanged, so the
        // eased output is exactly 0 or 1.
        if(x<=0){
            return 0;
        }
        if(x>=1){
            return 1;
        }
        float t = x;
        float t0 = 0;
        float t1 = 1;
        float sampledX = 0;
        // Newton's method with a forward-difference slope over 0.0001. t0 and t1 record the last t
        // found below and above x for the bisection that follows, and a near-zero slope stops the
        // loop before the code divides by it.
        for (int i = 0; i < 8; i++) {
            sampledX = sampleX(t);
            double derivative = (sampleX(t + 0.0001f) - sampledX) / 0.0001f;
            float d = sampledX - x;
            if (Math.abs(d) < 0.0001f) {
                return t;
            }
            if (Math.abs(derivative) < 0.0001f) {
                break;
            }
            if (sampledX < x) {
                t0 = t;
            } else {
                t1 = t;
            }
            t = (float) (t - d / derivative);
        }
        // 牛顿迭代未收敛时，继续用二分法逼近
        int i = 0;
        while (Math.abs(sampledX - x) > 0.0001f && i < 8) {
            // Each pass halves toward t1 if the curve is still left of x, else toward t0. After 8
            // passes t is returned even if the 0.0001 tolerance is still unmet.
            if (sampledX < x) {
                t0 = t;
                t = (t + t1) / 2;
            } else {
                t1 = t;
                t = (t + t0) / 2;
            }
            sampledX = sampleX(t);
            i++;
        }
        return t;
    }

    private float bezierCurve(float fraction, float p1, float p2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fraction, p1, p2}, this, changeQuickRedirect,
                false, 15331);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        // De Casteljau evaluation: three lerps between 0, p1, p2 and 1, then two, then one. With t
        // = 0.5, p1 = 0.14 and p2 = 0.34 this gives 0.07, 0.24 and 0.67, then 0.155 and 0.455,
        // then 0.305.
        if (fraction != 0 && fraction != 1) {
            float ab = lerp(0,p1,fraction);
            float bc = lerp(p1,p2,fraction);
            float cd = lerp(p2,1,fraction);

            float ab_bc = lerp(ab,bc,fraction);
            float bc_cd = lerp(bc,cd,fraction);
            return lerp(ab_bc,bc_cd,fraction);
        }
        return fraction;
    }

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this((float)x1,(float)y1,(float)x2,(float)y2);
    }

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    private float lerp(float beginner,float ending,float amt){
        return beginner+amt*(ending-beginner);
    }

}
