/*
 * Pins the requested shortcut on the home screen, or only updates an existing one when given
 * UPDATE_ONLY. For an install, it builds a broadcast PendingIntent whose action is the callback
 * prefix plus the chain id. It registers BDPShortcutReceiver for that action on the chain's
 * handler, then asks CustomShortcutManagerCompat to pin the shortcut with that intent's sender.
 * When the broadcast arrives, the receiver sets the chain's status, removes message 1001, waits,
 * rechecks that the shortcut exists and ends the chain with success or failure. The receiver is
 * unregistered after the callback or in onRelease.
 */
package com.bytedance.bdp.appbase.service.shortcut.processer

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutEntity
import com.bytedance.bdp.appbase.service.shortcut.chain.AbstractProcessChain
import com.bytedance.bdp.appbase.service.shortcut.chain.ProcessChainInstall
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.service.shortcut.supprot.CustomShortcutInfoCompat
import com.bytedance.bdp.appbase.service.shortcut.supprot.CustomShortcutManagerCompat

class ProcessInstall constructor(chain: AbstractProcessChain, process: AbstractProcess?) :
    AbstractProcess(chain, process) {
    private val sTAG = "ProcessInstall"
    /**
     * Non-null only while a receiver is registered; register and unregister both test it, so
     * repeated installs do not register a second receiver.
     */
    private var mResultReceiver: BroadcastReceiver? = null
    private val KEY_REQUEST_ID = "key_request_id"
    private val CALLBACK_INTENT_FILTER = "com.tt.appbrand.shorcut."
    private val CALLBACK_CODE = 1000
    private val sSleepTime = 300L
    private val sDialogCheckDuration = 200L

    override fun onRelease() {
        unregisterIntentCallback()
    }

    private fun unregisterIntentCallback() {
        mResultReceiver?.let {
            val context = chain.context.applicationContext
            // Registration happens only when the application context is an Application, so
            // unregistering uses the same test; the field is cleared either way.
            if (context is Application) {
                context.unregisterReceiver(it)
            }
            mResultReceiver = null
        }
    }

    private fun doubleCheckOver25(): Boolean {
        // Above API 25 it asks the shortcut manager whether the shortcut now exists; on older
        // versions no check is made and the install counts as a success.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            CustomShortcutManagerCompat.getShortcutStatusOver25(
                chain.context.applicationContext,
                chain.request.shortcutEntity
            ).exist
        } else {
            return true
        }
    }

    private fun registerIntentCallback() {
        if (mResultReceiver == null) {
            mResultReceiver = BDPShortcutReceiver()
            val filter = IntentFilter().apply {
                addAction(CALLBACK_INTENT_FILTER + chain.id)
            }
            val context = chain.context.applicationContext
            if (context is Application) {
                // Passing chain.handler makes onReceive run on that handler's thread, so the sleep
                // in the receiver blocks that thread rather than the main thread.
                context.registerReceiver(mResultReceiver, filter, null, chain.handler)
            }
        }
    }


    override fun proceed(action: Action?) {
        // The update result is only logged; this branch always ends the chain with NEED_UPDATE,
        // whatever updateShortcut returned.
        if (action != null && action == Action.UPDATE_ONLY) {
            val applicationContext = chain.context.applicationContext
            val shortcutInfo = convert2ShortcutInfo(applicationContext, chain.request.shortcutEntity)
            val result = CustomShortcutManagerCompat.updateShortcut(
                applicationContext, shortcutInfo,
                chain.request.shortcutEntity.launchClassName
            )
            BdpLogger.d(sTAG, "update shortcut result:$result")
            onProcessChainCompleted(ResultType.NEED_UPDATE, null)
        } else {
            // An install needs a current Activity; a null one throws here.
            val currentActivity = chain.context.currentActivity!!
            val result = install(currentActivity, chain.request.shortcutEntity)
            // A false pin request ends the chain at once; on true the chain is not completed here
            // and waits for the receiver's broadcast.
            if (!result) {
                onProcessChainCompleted(ResultType.INSTALL_FAIL, null)
            } else {
                if (chain.request.isShowGuideDialog) {
                    // Only when a guide dialog is requested, message 1002 is handed to the chain
                    // along with sDialogCheckDuration.
                    chain.sendMessage(1002, sDialogCheckDuration)
                }
            }
        }
    }

    private fun convert2ShortcutInfo(
        context: Context,
        shortcutEntity: ShortcutEntity
    ): CustomShortcutInfoCompat {
        return CustomShortcutManagerCompat.buildShortcutInfo(context, shortcutEntity)
    }

    private fun install(activity: Activity, shortcutEntity: ShortcutEntity): Boolean {
        val context = activity as Context
        val shortcutInfo = convert2ShortcutInfo(context, shortcutEntity)
        // Putting the chain id in the action means each chain's receiver only matches its own
        // callback; the id is also stored as an extra.
        val intent = Intent().apply {
            action = CALLBACK_INTENT_FILTER + chain.id
            putExtra(KEY_REQUEST_ID, chain.id)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            CALLBACK_CODE,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23. FLAG_UPDATE_CURRENT replaces the extras
                // of an earlier matching PendingIntent with the same request code.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        // The receiver is registered before the pin request, so a callback sent right away is not
        // missed.
        registerIntentCallback()
        val result = CustomShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, pendingIntent.intentSender)
        BdpLogger.d(sTAG, "addShortCut result", result)
        return result
    }

    inner class BDPShortcutReceiver : BroadcastReceiver() {
        private val sTAG = "BDPShortcutReceiver"
        override fun onReceive(context: Context?, intent: Intent?) {
            BdpLogger.e(sTAG, "shortcut result callback and thread is:${Thread.currentThread().name}")
            (chain as ProcessChainInstall).status = 2
            chain.removeMessage(1001)
            // double check
            Thread.sleep(sSleepTime)
            if (doubleCheckOver25()) {
                onProcessChainCompleted(ResultType.INSTALL_SUCCESS, null)
            } else {
                onProcessChainCompleted(ResultType.INSTALL_FAIL, null)
            }
            // The receiver is dropped after one callback, so later broadcasts for this chain id
            // are not handled.
            unregisterIntentCallback()
        }
    }
}
