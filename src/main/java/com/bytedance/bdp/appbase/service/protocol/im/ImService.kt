/*
 * Declares an abstract context-bound service for three messaging operations. Each takes a callback
 * type from the host service API and also returns a Boolean, while the asynchronous result goes to
 * the callback.
 */
package com.bytedance.bdp.appbase.service.protocol.im

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo
import com.bytedance.bdp.serviceapi.hostimpl.aweme.GroupInfoCallback
import com.bytedance.bdp.serviceapi.hostimpl.aweme.JoinChatGroupCallback
import com.bytedance.bdp.serviceapi.hostimpl.aweme.JoinConversationCallback

abstract class ImService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun joinConversation(conversationId: String, callback: JoinConversationCallback, userInfo: BdpUserInfo): Boolean

    /**
     * Unlike the other two calls, this one takes no identifier and no BdpUserInfo.
     */
    abstract fun joinChatGroup(callback: JoinChatGroupCallback): Boolean

    abstract fun getChatGroupInfo(groupId: String, callback: GroupInfoCallback, rst: BdpUserInfo): Boolean

}
