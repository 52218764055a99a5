/*
 * Merges concurrent host-app login requests into one UserInfoManager login: a caller that finds
 * the queue empty starts the login, and later callers only enqueue. Each final outcome drains the
 * queue and notifies every waiting listener. onDestroy drops pending listeners without notifying
 * them.
 */
package com.tt.miniapp.business.host

import android.util.Log
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.host.HostService
import com.tt.miniapp.manager.UserInfoManager
import java.util.concurrent.ConcurrentLinkedQueue

class HostServiceImpl(appContext: BdpAppContext) : HostService(appContext) {

    private val hostAppLoginListeners: ConcurrentLinkedQueue<HostAppLoginListener> = ConcurrentLinkedQueue()

    override fun onDestroy() {
        hostAppLoginListeners.clear()
    }

    override fun loginHostApp(listener: HostAppLoginListener) {
        // An empty queue means no login is in flight, so this caller is the one that starts it.
        if (hostAppLoginListeners.isEmpty()) {
            hostAppLoginListeners.add(listener)
            appContext.getService(UserInfoManager::class.java).requestLoginHostClient(WrapperHostClientLoginListener(), null, null)
        } else {
            hostAppLoginListeners.add(listener)
        }

    }

    inner class WrapperHostClientLoginListener : UserInfoManager.HostClientLoginListener {
        /**
         * Polls nothing, so queued listeners keep waiting for a final outcome.
         */
        override fun onTriggerHostClientLogin(s: String?) {
            Log.d("HostServiceImpl","onTriggerHostClientLogin")
        }

        override fun onLoginFail(s: String?) {
            // generateSequence ends when poll returns null, so listeners added while draining are
            // also notified.
            for (hostAppLoginListener in generateSequence { hostAppLoginListeners.poll() }) {
                hostAppLoginListener.onLoginFail(s ?: "host login fail")
            }
            // The queue is drained while notifying, so the next loginHostApp call starts a new
            // login.
        }

        override fun onLoginSuccess() {
            for (hostAppLoginListener in generateSequence { hostAppLoginListeners.poll() }) {
                hostAppLoginListener.onLoginSuccess()
            }
        }

        override fun onLoginUnSupport() {
            for (hostAppLoginListener in generateSequence { hostAppLoginListeners.poll() }) {
                hostAppLoginListener.onLoginUnSupport()
            }
        }

        override fun onLoginWhenBackground() {
            for (hostAppLoginListener in generateSequence { hostAppLoginListeners.poll() }) {
                hostAppLoginListener.onLoginWhenBackground()
            }
        }
    }
}
