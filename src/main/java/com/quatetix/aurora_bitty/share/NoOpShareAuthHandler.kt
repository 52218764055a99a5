/*
 * Implements k_2 with inert overloads: the four-argument a ignores its activity, channels, content
 * and callback, so that callback is never invoked here, and a(context, channel) returns true for
 * any input.
 */
package com.quatetix.aurora_bitty.share

import android.app.Activity
import android.content.Context
import com.bytedance.ug.sdk.share.api.callback.h_2
import com.bytedance.ug.sdk.share.api.b.k_2
import com.bytedance.ug.sdk.share.api.entity.f_2

class NoOpShareAuthHandler : k_2 {
    override fun a(
        activity: Activity?,
        channels: Array<out String>?,
        shareContent: f_2?,
        callback: h_2?
    ) {
        // Do nothing
    }

    override fun a(context: Context?, channel: String?): Boolean {
        return true
    }
}
