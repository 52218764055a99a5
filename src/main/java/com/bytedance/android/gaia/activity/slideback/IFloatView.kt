package com.bytedance.android.gaia.activity.slideback

import android.widget.RelativeLayout

/**
 * Only subclasses can construct this; the protected constructor passes a null Context.
 */
open class IFloatView protected constructor() : RelativeLayout(null) {

    enum class LaterReadStatus {
        NONE,
        NOT_TOUCH,
        TOUCH,
        FULL
    }

}
