/*
 * Relays the system's audio-becoming-noisy broadcast to any number of listeners through one
 * receiver registered on the host application. The relay is registered when the first listener
 * arrives and unregistered when the last one leaves. Both calls hold this object's lock.
 */
package com.tt.miniapp.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService

object AudioBroadcastManager {
    private const val TAG = "AudioBroadcastManager"
    /**
     * Holds listeners in registration order, without duplicates. It is guarded by this object's
     * lock, and whether it is empty decides whether the relay is registered.
     */
    private val becomingNoisyBroadcastReceiverList by lazy {
        arrayListOf<BroadcastReceiver>()
    }

    /**
     * 由外层通过 [registerBecomingNoisyListener] 和 [unregister] 自由控制注册状态的最终 Receiver
     */
    private val realBecomingNoisyBroadcastReceiverValue by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Copying under the lock lets listeners add or remove themselves during dispatch
                // without breaking iteration.
                val snapshot = synchronized(this@AudioBroadcastManager) { ArrayList(becomingNoisyBroadcastReceiverList) }
                for (broadcastReceiver in snapshot) {
                    broadcastReceiver.onReceive(context, intent)
                }
            }
        }
    }

    internal fun getBecomingNoisyBroadcastReceivers(): ArrayList<BroadcastReceiver> {
        return becomingNoisyBroadcastReceiverList
    }

    private fun getRealBecomingNoisyBroadcastReceiver(): BroadcastReceiver {
        return realBecomingNoisyBroadcastReceiverValue
    }

    fun registerBecomingNoisyListener(broadcastReceiver: BroadcastReceiver) {
        synchronized(this) {
            // An empty list means the relay is not registered yet, so only the first listener
            // registers it.
            if (getBecomingNoisyBroadcastReceivers().isEmpty()) {
                (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService)
                        .hostApplication.registerReceiver(getRealBecomingNoisyBroadcastReceiver(),
                                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            }

            // A listener added twice is kept once, so a single unregister removes it.
            if (getBecomingNoisyBroadcastReceivers().contains(broadcastReceiver).not()) {
                getBecomingNoisyBroadcastReceivers().add(broadcastReceiver)
            }
        }
    }

    fun unregister(broadcastReceiver: BroadcastReceiver) {
        synchronized(this) {
            getBecomingNoisyBroadcastReceivers().remove(broadcastReceiver)

            // This also runs when the receiver was never listed. Unregistering a relay that is not
            // registered throws IllegalArgumentException, which is ignored.
            if (getBecomingNoisyBroadcastReceivers().isEmpty()) {
                val hostApplication = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
                try {
                    hostApplication.unregisterReceiver(getRealBecomingNoisyBroadcastReceiver())
                } catch (e: IllegalArgumentException) {
                }
            }
        }
    }
}
