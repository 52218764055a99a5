/*
 * A host service contract whose authorization methods form a chain. requestAuthTicket yields an
 * AuthTickerRequestResult, and requestAuthScopeInfo takes that result back to fetch scope
 * descriptions. requestAuthCode takes the ticket string to get a code. isSupportAwemeAuthAbility
 * is a separate yes-or-no check. The other methods identify a user by uid plus secUid and answer
 * through callbacks. The join and group-info methods also return a boolean at once.
 */
package com.bytedance.bdp.serviceapi.hostimpl.aweme

import android.app.Activity
import com.bytedance.bdp.bdpbase.service.IBdpService
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo
import org.json.JSONObject

/**
 * Douyin-specific host abilities: follow state, user profile, group chats, invite panel,
 * authorization and payment. A host without them registers no implementation.
 */
interface BdpAwemeService : IBdpService {

    fun isSupportAwemeAuthAbility(): Boolean

    fun requestAuthTicket(appId: String, scopes: List<String>, listener: RequestAuthTicketListener)

    fun requestAuthScopeInfo(appId: String, ticketResult: AuthTickerRequestResult, listener: RequestAuthInfoListener)

    fun requestAuthCode(appId: String, scopes: List<String>, ticket: String, listener: RequestAuthCodeListener)

    fun checkFollowAwemeState(uid: String, secUid: String, callback: FollowAwemeCallback)

    fun getAwemeOfficialAccountInfo(uid: String, secUid: String, listener: GetAwemeOfficialAccountInfoListener)

    /**
     * enterFrom and extra may be null, and the outcome arrives only through
     * FollowStatusListener.onFollow's int status.
     */
    fun followAwemeAccountWithOutJump(uid: String, secUid: String, type: Int, fromPage: Int, position: Int,
                                      enterFrom: String?, previousPage: Int, extra: String?, listener: FollowStatusListener)

    fun openAwemeUserProfile(activity: Activity, uid: String, secUid: String, isLive: Boolean, notifyFollowState: Boolean,
                             callback: OpenAwemeUserProfileCallback)

    /**
     * userInfo is passed in by the caller here, as it is for getChatGroupInfo.
     */
    fun joinConversation(params: Map<String, String>, callback: JoinConversationCallback, activity: Activity?, userInfo: BdpUserInfo): Boolean

    fun joinChatGroup(activity: Activity?, appId: String, inConversation: Boolean, callback: JoinChatGroupCallback): Boolean

    fun getChatGroupInfo(conversationId: String, callback: GroupInfoCallback, userInfo: BdpUserInfo): Boolean

    fun showInvitePanel(activity: Activity, params: Map<String, String>, extra: Map<String, String>, callback: OnInvitePanelCallback)

    /**
     * Every argument except the callback is nullable, including the Int? service.
     */
    fun requestLynxPayment(activity: Activity?, sdkInfo: String?, service: Int?, subway: String?, ext: String?, referer: String?,
                           callback: RequestLynxPaymentCallback)

    fun rateAwemeOrder(activity: Activity?, schema: String?, callback: RateAwemeOrderCallback)

    /**
     * The ticket answer: the ticket itself and whether the user may skip the confirm dialog.
     */
    class AuthTickerRequestResult(@JvmField val ticket: String, private val skipConfirm: Boolean) {
        // skipConfirm stays private and is exposed only through this method, while ticket is a
        // public field through @JvmField.
        fun canSkipConfirm(): Boolean = skipConfirm
    }

    class AwemeOfficialAccountInfo(@JvmField val mName: String?, @JvmField val mAvatar: String?, @JvmField val mHasFollowed: Boolean)

    interface GetAwemeOfficialAccountInfoListener {
        /**
         * info is nullable, so the listener must cope with a null response.
         */
        fun onResponse(info: AwemeOfficialAccountInfo?)
    }

    interface FollowStatusListener {
        /** 1 or 2 when the account is now followed. */
        fun onFollow(status: Int)
    }
}
