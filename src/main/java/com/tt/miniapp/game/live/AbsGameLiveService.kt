/*
 * Declares the game live hooks a context service must provide: activity setup, live checks,
 * operate and fetch calls that answer through callbacks, and pause and resume. Stub is a
 * do-nothing implementation that logs once when created, reports failure or empty results, and
 * never shows a menu item.
 */
package com.tt.miniapp.game.live

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import androidx.fragment.app.d_2
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.he.HeliumApp
import com.tt.miniapp.titlemenu.BdpMenuItem
import com.tt.miniapphost.AppBrandLogger
import org.json.JSONObject

abstract class AbsGameLiveService(context: BdpAppContext) : IGameLiveService(context) {


    abstract fun onActivityCreate(activity: d_2, app: HeliumApp, tipsContainer: FrameLayout)

    abstract fun onTimeToCheckLive()

    /**
     * Results come back through cb rather than a return value, so callers must handle the answer
     * in the callback.
     */
    abstract fun operateGameLive(apiRuntime: IApiRuntime, operate:IApiRuntime, param: String, cb: (errCode: Int, succ: Boolean) -> Unit)

    abstract fun fetchGameLiveData(cb: (json: JSONObject?) -> Unit)

    abstract fun resumeLive()

    abstract fun pauseLive()

    /**
     * Lets callers run against this service when no real live implementation is present.
     */
    class Stub(context: BdpAppContext) : AbsGameLiveService(context){
        init {
            AppBrandLogger.log("GLive.Service.Empty",  "Create Stub Impl")
        }
        override fun onActivityCreate(activity: d_2, app: HeliumApp, tipsContainer: FrameLayout){
        }

        override fun onTimeToCheckLive() {

        }

        override fun operateGameLive(apiRuntime: IApiRuntime, operate: IApiRuntime, param: String, cb: (errCode: Int, succ: Boolean) -> Unit) {
            // Always fails at once, with a fixed error code and succ set to false, so callers take
            // their failure path.
            cb.invoke(21101, false)
        }

        override fun fetchGameLiveData(cb: (json: JSONObject?) -> Unit) {
            // Hands back null in place of live data.
            cb.invoke(null)
        }

        override fun getMenuItem(activity: Activity, dialog: Dialog): BdpMenuItem<BdpAppContext>? {
            return null
        }

        override fun resumeLive() { }

        override fun pauseLive() { }

        // Returns false without running quitRunnable.
        override fun handleUserQuit(quitRunnable: Runnable): Boolean {
            return false
        }

        override fun onDestroy() { }
    }


}
