package com.bytedance.bdp.appbase.uicomponents.interpolator

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** Animation timing that moves slowly at both ends (CSS ease-in-out). */
class EaseInOutInterpolator : Interpolator by PathInterpolator(0.42f, 0f, 0.58f, 1f)
