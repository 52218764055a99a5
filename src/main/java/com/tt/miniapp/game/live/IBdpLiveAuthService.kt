/*
 * Declares the host-side live-streaming authorization service that a mini game calls before going
 * live. authorize opens the host's real-name verification page and hands an integer result to
 * onResult; the companion keys name an action code and the flag for syncing anti-addiction data.
 */
package com.tt.miniapp.game.live

import android.content.Context

import com.bytedance.bdp.bdpbase.annotation.BdpService
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.service.IBdpService

@BdpService(title = "直播认证", desc = "小游戏开播前需先认证，游戏通过本接口拉起宿主实名认证",
    owner = "example_owner", category = "直播", since = "6.7.0")
interface IBdpLiveAuthService : IBdpService {

    @MethodDoc(desc = "调起宿主侧实名认证页面")
    fun authorize(
        @ParamDoc(desc = "是否需要同步游戏防沉迷认证数据") needSync: Boolean?,
        @ParamDoc(desc = "上下文对象") context: Context,
        @ParamDoc(desc = "认证结果") onResult: (Int) -> Unit
    )

    companion object {

        const val KEY_ACTION_CODE = "live_action_code"

        //是否要将防沉迷的认证数据进行同步
        const val KEY_SYNC = "live_auth_sync"
    }
}
