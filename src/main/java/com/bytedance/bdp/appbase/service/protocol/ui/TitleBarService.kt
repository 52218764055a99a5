/*
 * Title and navigation bar contract for the app context. Calls that take a ResultCallback report
 * asynchronously. getMenuButtonBoundingClientRect and getCustomButtonLayout return Android Rect
 * geometry synchronously. The two visibility setters with no callback return nothing.
 */
package com.bytedance.bdp.appbase.service.protocol.ui

import android.graphics.Rect
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject
import java.util.ArrayList

abstract class TitleBarService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun setTitleBarTitle(title: String, callback: ResultCallback)

    /**
     * Both colors are passed as Int values; extra is a nullable JSONObject, so implementations
     * must handle it being absent.
     */
    abstract fun setNavigationBarColor(
        frontColor: Int,
        backgroundColor: Int,
        extra: JSONObject?,
        callback: ResultCallback
    )

    abstract fun setNavigationBarLoadingVisibility(visible: Boolean, callback: ResultCallback)

    abstract fun getMenuButtonBoundingClientRect(): Rect

    abstract fun hideHomeButton(callback: ResultCallback)

    abstract fun getCustomButtonLayout(): ArrayList<Rect>

    /**
     * Takes no callback, so the caller gets no report of whether the change took effect.
     */
    abstract fun setMenuButtonVisibility(visible: Boolean)

    abstract fun setShareMenuVisibility(menuType: String, visible: Boolean)

    abstract fun showMorePanel(callback: ResultCallback)

    companion object {
        const val NORMAL_SHARE_ITEM = "normal_share_item"
        const val RECORD_SHARE_ITEM = "record_share_item"
    }
}
