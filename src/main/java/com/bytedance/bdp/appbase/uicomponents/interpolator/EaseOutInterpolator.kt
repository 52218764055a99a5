package com.bytedance.bdp.appbase.uicomponents.interpolator

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** Animation timing that moves fast, then slowly (CSS ease-out). */
class EaseOutInterpolator : Interpolator by PathInterpolator(0f, 0f, 0.58f, 1f)
