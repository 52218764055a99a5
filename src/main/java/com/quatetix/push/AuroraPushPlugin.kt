/*
 * Bridges Flutter and the native push code over the "aurora_push" method channel. Notification
 * opens arrive through NotificationOpener.openNotification, which posts delivery to the main
 * thread. Delivery sends onOpenNotification to Dart once Dart has called
 * _handleEventBeforeHandlerSet; before that, it parks the event in companion state, and that call
 * later replays it with isLaunch set. The companion holds the attached instance, an optional open
 * handler, parked events and the event returned by getLaunchPush. Badge counts are applied on a
 * single worker thread.
 */
package com.quatetix.push

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.push.PushBody
import com.ss.android.newmedia.redbadge.RedBadgerManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** AuroraPushPlugin */
class AuroraPushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * Set on attach and cleared on detach; NotificationOpener reads it to reach the live
         * channel.
         */
        private var instance: AuroraPushPlugin? = null
        private var openHandler: ((Context, Boolean) -> Unit)? = null
        // Events kept until the Dart side has registered its handler
        private var pendingEvents: MutableMap<String, Map<String, Any?>>? = null
        /**
         * Set whenever an event is parked while pendingEvents is null, so it holds the first event
         * of each parking run. Detaching does not clear it.
         */
        private var launchPushData: Map<String, Any?>? = null
    }

    private lateinit var channel: MethodChannel
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding
    /**
     * Per instance: false until Dart calls _handleEventBeforeHandlerSet, and while it is false,
     * open events are parked rather than sent.
     */
    private var handlerReady = false
    /**
     * One thread with an unbounded queue, so badge updates run one at a time in order. Once attach
     * sets allowCoreThreadTimeOut, that thread ends after a minute idle.
     */
    private val executor = ThreadPoolExecutor(
        1, 1,
        1L, TimeUnit.MINUTES,
        LinkedBlockingQueue<Runnable>()
    )

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        if (PatchProxy.proxy(arrayOf<Any?>(flutterPluginBinding), this, quickRedirect, false, 1169).isSupported) {
            return
        }
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "aurora_push")
        channel.setMethodCallHandler(this)
        AuroraPushPlugin.instance = this
        this.binding = flutterPluginBinding
        executor.allowCoreThreadTimeOut(true)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (PatchProxy.proxy(arrayOf<Any?>(binding), this, quickRedirect, false, 1166).isSupported) {
            return
        }
        channel.setMethodCallHandler(null)
        AuroraPushPlugin.instance = null
        // Drops parked events but leaves handlerReady and launchPushData as they were.
        pendingEvents = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (PatchProxy.proxy(arrayOf<Any?>(call, result), this, quickRedirect, false, 1168).isSupported) {
            return
        }
        when (call.method) {
            "getLaunchPush" -> {
                result.success(launchPushData)
            }
            "_handleEventBeforeHandlerSet" -> {
                // Set before the replay so later deliveries go straight to the channel. Only the
                // latest parked onOpenNotification is replayed, with isLaunch true added; map plus
                // lets the flag override a same-named key.
                handlerReady = true
                if (AuroraPushPlugin.pendingEvents != null) {
                    val events = AuroraPushPlugin.pendingEvents
                    val openEvent = events!!["onOpenNotification"]
                    if (openEvent != null) {
                        val launchFlag = mapOf("isLaunch" to true)
                        channel.invokeMethod("onOpenNotification", (openEvent + launchFlag))
                    }
                    AuroraPushPlugin.pendingEvents = null
                }
                result.success(null)
            }
            "updateSettings" -> {
                if (call.arguments is String) {
                    val settingsText = call.arguments
                    // A malformed string makes the JSONObject constructor throw before either
                    // step. Parsed settings go to the push service first, then to
                    // PushSettingsSaver; non-String arguments are ignored but still answered with
                    // null.
                    val settings = JSONObject(settingsText)
                    val pushService = com.bytedance.push.b_2.a()
                    val context = binding.applicationContext
                    pushService.a(context, settings)
                    val applicationContext = binding.applicationContext
                    PushSettingsSaver.saveSettings(applicationContext, settings)
                }
                result.success(null)
            }
            "registerPushForAndroid13" -> {
                // Below API 33 (TIRAMISU), Dart gets null and e() is not called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.success(com.bytedance.push.b_2.a().e())
                } else {
                    result.success(null)
                }
            }
            "requestOpNotificationPermission" -> {
                result.success(com.bytedance.push.b_2.a().c())
            }
            "setBadgeNumber" -> {
                if (call.arguments is Map<*, *>) {
                    try {
                        val arguments = call.arguments
                        // A missing, non-Int or non-positive value becomes 0: {"number": 5} gives
                        // 5, while -3 or "5" gives 0.
                        val number = arguments["number"] as? Int
                        val count = if (number != null && (number > 0)) {
                            number
                        } else {
                            0
                        }
                        // Runs on the worker thread, so the reply below is sent before the badge
                        // changes.
                        executor.execute({
                            applyBadgeCount(count)
                        })
                    } catch (e: Exception) {
                        result.success(null)
                    }
                }
                result.success(null)
            }
            "testOnOpenNotification" -> {
                val context = binding.applicationContext
                // Runs the real open path with a fixed body; Dart gets openNotification's return
                // value, which is null unless redirected.
                val pushType = 1
                val payload = JSONObject()
                payload.put("title", "titletitle")
                val body = PushBody(payload)
                val opened = NotificationOpener.openNotification(context, pushType, body)
                result.success(opened)
            }
            else -> result.notImplemented()
        }
    }

    private fun applyBadgeCount(number: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, number), null, quickRedirect, true, 1167).isSupported) {
            return
        }
        val manager = RedBadgerManager.inst()
        // setBadgeNumber passes a boxed Int, so the Number cast holds for that caller.
        manager.applyCount(binding.applicationContext, (number as Number).toInt())
    }

    object NotificationOpener {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        fun getPlugin(): AuroraPushPlugin? {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1162)
            if (result.isSupported) {
                return result.result as AuroraPushPlugin?
            }
            return AuroraPushPlugin.instance
        }

        fun getOpenHandler(): ((Context, Boolean) -> Unit)? {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1160)
            if (result.isSupported) {
                return result.result as ((Context, Boolean) -> Unit)?
            }
            return AuroraPushPlugin.openHandler
        }

        fun setOpenHandler(handler: ((Context, Boolean) -> Unit)?) {
            if (PatchProxy.proxy(arrayOf<Any?>(handler), this, quickRedirect, false, 1164).isSupported) {
                return
            }
            AuroraPushPlugin.openHandler = handler
        }

        fun openNotification(context: Context, pushType: Int, body: PushBody?): JSONObject? {
            val result = PatchProxy.proxy(arrayOf<Any?>(context, pushType, body), this, quickRedirect, false, 1163)
            if (result.isSupported) {
                return result.result as JSONObject?
            }
            // Delivery waits for the main looper, because channel calls must run on the main
            // thread. This returns null at once, so callers cannot learn the outcome from the
            // return value.
            Handler(Looper.getMainLooper()).post({
                deliverOpenNotification(body, pushType, context)
            })
            return null
        }

        private fun deliverOpenNotification(body: PushBody?, pushType: Int, context: Context) {
            if (PatchProxy.proxy(arrayOf<Any?>(body, pushType, context), null, quickRedirect, true, 1165).isSupported) {
                return
            }
            var pending = false
            // pending records whether the event was parked; it goes to the open handler or shapes
            // the launch intent.
            val event = mapOf("body" to body?.a(), "pushType" to pushType)
            val plugin = getPlugin()
            if (plugin != null && plugin.handlerReady) {
                val current = getPlugin()!!
                current.channel.invokeMethod("onOpenNotification", event)
            } else {
                // A fresh map starts a parking run, so only that run's first event becomes
                // launchPushData. Later events overwrite the single entry: two opens before Dart
                // is ready leave only the second to replay.
                if (AuroraPushPlugin.pendingEvents == null) {
                    AuroraPushPlugin.pendingEvents = mutableMapOf()
                    AuroraPushPlugin.launchPushData = event
                }
                AuroraPushPlugin.pendingEvents!!["onOpenNotification"] = event
                pending = true
            }
            if (getOpenHandler() != null) {
                getOpenHandler()!!.invoke(context, pending)
            } else {
                // Without a handler, the app's launch activity is started, and LAUNCHER is removed
                // when the event was parked. NEW_TASK is needed because context may not be an
                // Activity; SINGLE_TOP reuses an instance already on top.
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                if (launchIntent != null) {
                    if (pending) {
                        launchIntent.removeCategory(Intent.CATEGORY_LAUNCHER)
                    }
                    launchIntent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                }
            }
        }
    }
}
