package com.bytedance.bdp.appbase.uicomponents.interpolator

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** Animation timing that moves slowly, then fast (CSS ease-in). */
class EaseInInterpolator : Interpolator by PathInterpolator(0.42f, 0f, 1f, 1f)
