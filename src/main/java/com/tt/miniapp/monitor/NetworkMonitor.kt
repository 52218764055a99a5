/*
 * Watches connectivity broadcasts and reports changes in network availability and type to
 * OnNetworkChangeListener objects. The first register attaches one NetworkBroadcastReceiver, and
 * each broadcast reschedules the shared NetChangeRunnable. That runnable runs the private
 * onNetworkChanged, which compares the current state with the last one seen. A real change goes to
 * sendNetworkStatus either at once or, for TYPE_NONE, after TIME_INTERVAL on the main-looper
 * handler. sendNetworkStatus drops states equal to the last one sent and otherwise calls the
 * public onNetworkChanged, which loops over the listeners.
 */
package com.tt.miniapp.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.BdpAndroidComponentService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.util.NetUtil
import java.util.concurrent.atomic.AtomicBoolean

object NetworkMonitor {
    /**
     * Milliseconds, used both as the window for repeated states and as the handler delay before
     * reporting TYPE_NONE.
     */
    private const val TIME_INTERVAL = 1000L

    private const val TYPE_NONE = "none"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    private var onNetworkChangedChangeQuickRedirect: ChangeQuickRedirect? = null
    val mListener = HashSet<OnNetworkChangeListener>()
    /**
     * Null until the first state is seen; that null is what makes the first check only record a
     * baseline.
     */
    private var mLastNetworkType: String? = null
    /**
     * Last state seen by the private onNetworkChanged, kept apart from the mLastSend pair that
     * records what listeners were last told.
     */
    private var mLastAvailable = false
    private var mLastChangeTime: Long = 0
    private var mRunnable: Runnable? = null
    private val mHandler: Handler = BdpHandler(Looper.getMainLooper())
    /**
     * Lets registerListener attach the receiver at most once; nothing resets it.
     */
    private val hasRegistered = AtomicBoolean(false)
    private var mLastSendAvailable = false
    private var sNetChangeRunnable: NetChangeRunnable
    private var mLastSendNetworkType = ""

    private fun registerListener() {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 74718)
        if (proxy.isSupported) {
            return
        }
        if (!hasRegistered.getAndSet(true)) {
            val intentFilter = IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
            val application = BdpBaseApp.getApplication()
            val androidComServiceRegisterReceiver: BdpAndroidComponentService? =
                BdpManager.getInst().getService(BdpAndroidComponentService::class.java)
            // Uses the BdpAndroidComponentService when the manager returns one, otherwise the
            // application registers the receiver itself.
            if (androidComServiceRegisterReceiver != null) {
                androidComServiceRegisterReceiver.registerReceiver(
                    application,
                    NetworkBroadcastReceiver(),
                    intentFilter
                )
            } else {
                application.registerReceiver(NetworkBroadcastReceiver(), intentFilter)
            }
        }
    }

    internal fun sendNetworkStatus() {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 74711)
        if (proxy.isSupported) {
            return
        }
        val application = BdpBaseApp.getApplication()
        val networkAvailable = NetUtil.isNetworkAvailable(application)
        val newNetType = NetUtil.getNewNetType(application)
        // Second filter: for example, wifi, then none, then wifi again within TIME_INTERVAL
        // cancels the delayed none report, and the wifi state then matches what was last sent, so
        // listeners hear nothing.
        if (mLastSendAvailable == networkAvailable && TextUtils.equals(
                mLastSendNetworkType,
                newNetType
            )
        ) {
            return
        }
        mLastSendAvailable = networkAvailable
        mLastSendNetworkType = newNetType
        onNetworkChanged(networkAvailable, newNetType)
    }

    // Debounces repeated changes; a switch to no network is reported after a delay.
    private fun onNetworkChanged() {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 74715)
        if (proxy.isSupported) {
            return
        }
        val application = BdpBaseApp.getApplication()
        val networkAvailable = NetUtil.isNetworkAvailable(application)
        val newNetType = NetUtil.getNewNetType(application)
        val currentTimeMillis = System.currentTimeMillis()
        // A repeat of the same state within TIME_INTERVAL of the last change only moves
        // mLastChangeTime forward. For example, repeats at 0, 800 and 1500 ms all land here, since
        // each gap is at most 1000 ms from the previous one.
        if (networkAvailable == mLastAvailable && TextUtils.equals(
                mLastNetworkType,
                newNetType
            ) && currentTimeMillis - mLastChangeTime <= TIME_INTERVAL
        ) {
            mLastChangeTime = currentTimeMillis
        } else if (mLastNetworkType != null) {
            mLastAvailable = networkAvailable
            mLastNetworkType = newNetType
            mLastChangeTime = currentTimeMillis
            // Any earlier pending TIME_NONE report is dropped before a new one is posted, so only
            // the latest loss is timed.
            if (TextUtils.equals(newNetType, TYPE_NONE)) {
                mRunnable?.let {
                    mHandler.removeCallbacks(it)
                }
                mRunnable = Runnable {
                    val proxy: PatchProxyResult = PatchProxy.proxy(
                        arrayOfNulls(0),
                        this as Any,
                        onNetworkChangedChangeQuickRedirect,
                        false,
                        74710
                    )
                    if (proxy.isSupported) {
                        return@Runnable
                    }
                    sendNetworkStatus()
                }
                mHandler.postDelayed(mRunnable!!, TIME_INTERVAL)
            } else {
                // Any other type cancels a pending none report and sends now. For example, wifi to
                // none at 0 ms and then mobile at 600 ms reports only mobile.
                mRunnable?.let {
                    mHandler.removeCallbacks(it)
                }
                sendNetworkStatus()
            }
        } else {
            // On the first observation the state is only recorded. No listener is called, and
            // mLastChangeTime stays 0.
            mLastAvailable = networkAvailable
            mLastNetworkType = newNetType
        }
    }

    @Synchronized
    fun register(listener: OnNetworkChangeListener) {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 74714)
        if (proxy.isSupported) {
            return
        }
        mListener.add(listener)
        registerListener()
    }

    @Synchronized
    fun unregister(listener: OnNetworkChangeListener) {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 74712)
        if (proxy.isSupported) {
            return
        }
        // Only removes the listener; the receiver stays registered even when the set becomes
        // empty.
        mListener.remove(listener)
    }

    /**
     * Calls every listener with the given values without comparing them, so a direct call skips
     * both filters.
     */
    @Synchronized
    fun onNetworkChanged(networkAvailable: Boolean, networkType: String) {
        val proxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf(java.lang.Byte.valueOf((if (networkAvailable) 1 else 0).toByte()), networkType),
            this,
            changeQuickRedirect,
            false,
            74716
        )
        if (proxy.isSupported) {
            return
        }
        for (onNetworkChangeListener in mListener) {
            onNetworkChangeListener.onNetworkChange(networkAvailable, networkType)
        }
    }

    /**
     * A single shared instance, so the receiver can cancel the run it posted earlier.
     */
    init {
        sNetChangeRunnable = NetChangeRunnable()
    }

    interface OnNetworkChangeListener {
        fun onNetworkChange(available: Boolean, networkType: String)
    }

    class NetworkBroadcastReceiver : BroadcastReceiver() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onReceive(context: Context, intent: Intent) {
            val proxy: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(context, intent),
                this as Any,
                changeQuickRedirect,
                false,
                74709
            )
            if (proxy.isSupported) {
                return
            }
            // Cancels the pending run and posts it again with 500, so a burst of broadcasts leads
            // to one onNetworkChanged call after the last one.
            BdpPool.cancelRunnable(sNetChangeRunnable, false)
            BdpPool.postMain(500, sNetChangeRunnable)
        }
    }

    class NetChangeRunnable : Runnable {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun run() {
            val proxy: PatchProxyResult =
                PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 74708)
            if (proxy.isSupported) {
                return
            }
            onNetworkChanged()
        }
    }
}
