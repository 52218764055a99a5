/*
 * Declares how a context requests the user-info permission. requestUserInfoPermission takes extra
 * string parameters and answers through a listener. A success carries an Int-to-String map, and a
 * failure is one of the two UserInfoAuthError values. onDestroy is overridden to do nothing.
 */
package com.bytedance.bdp.appbase.service.protocol.permission

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class UserInfoAuthService(context: BdpAppContext) : ContextService<BdpAppContext>(context){
    enum class UserInfoAuthError {
        USER_AUTH_DENIED,
        NOT_LOGIN
        ;
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    abstract fun requestUserInfoPermission(
        listener: ExtendDataFetchListener<LinkedHashMap<Int, String>, UserInfoAuthError>,
        extraParams: HashMap<String, String>
    )

    override fun onDestroy() {}
}
