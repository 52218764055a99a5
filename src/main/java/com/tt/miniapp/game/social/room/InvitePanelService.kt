/*
 * Contract for a room invite panel: show it for a room with an optional query, extra JSON and
 * callback, and report whether it is showing and whether it is supported.
 */
package com.tt.miniapp.game.social.room

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.annotation.AnyProcess
import com.bytedance.bdp.serviceapi.hostimpl.aweme.OnInvitePanelCallback
import org.json.JSONObject

@AnyProcess
abstract class InvitePanelService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun showInvitePanel(roomId: String, query: JSONObject?, extraJson: JSONObject?, callback: OnInvitePanelCallback?)

    abstract fun isInvitePanelShowing(): Boolean

    abstract fun checkSupportInvitePanel(): Boolean

}
