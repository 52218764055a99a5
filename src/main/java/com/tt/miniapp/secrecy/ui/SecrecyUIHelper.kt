package com.tt.miniapp.secrecy.ui

import android.content.Context
import android.view.View
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.secrecy.SecrecyEntity

/**
 * The tip the menu shows while the mini program uses a sensitive permission (recording, location...): the entity
 * of the last permission that started and has not stopped.
 */
class SecrecyUIHelper(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private val inUse = LinkedHashSet<Int>()

    @get:Synchronized
    val shownEntity: SecrecyEntity?
        get() = inUse.lastOrNull()?.let { SecrecyEntity(it) }

    @Synchronized
    fun onSecrecyChanged(permissionId: Int, use: Boolean) {
        inUse.remove(permissionId)
        if (use) inUse.add(permissionId)
    }

    fun createNewSecrecyTipView(context: Context?, useNewStyle: Boolean): View? =
        MenuItemHelper(this).createNewSecrecyTipView(context, useNewStyle)

    fun createOldSecrecyTipView(context: Context?): View? = createNewSecrecyTipView(context, false)
}
