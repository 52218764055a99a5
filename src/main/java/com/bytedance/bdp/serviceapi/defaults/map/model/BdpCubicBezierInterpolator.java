/*
 * Eases an animation along a cubic Bézier curve by handing the work to the platform's
 * PathInterpolator.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** The cubic Bézier easing curve through (0,0), (x1,y1), (x2,y2), (1,1). */
public class BdpCubicBezierInterpolator implements Interpolator {
    private final PathInterpolator curve;

    public BdpCubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        // The doubles are narrowed to float, which is the type PathInterpolator takes.
        curve = new PathInterpolator((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
