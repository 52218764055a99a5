package com.bytedance.android.gaia.activity.slideback

import android.content.Context
import android.widget.RelativeLayout

/**
 * Only subclasses can construct this, with the Context the view runs in.
 */
open class IFloatView protected constructor(context: Context) : RelativeLayout(context) {

    enum class LaterReadStatus {
        NONE,
        NOT_TOUCH,
        TOUCH,
        FULL
    }

}
