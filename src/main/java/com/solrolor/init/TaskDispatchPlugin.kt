/*
 * Links native startup tasks with Dart over the "nativeTaskChannel" MethodChannel. register
 * creates the channel and installs a handler. Until it runs, completions are still recorded but
 * nothing is sent, because channel is null. notifyTaskComplete moves onto the main thread, marks
 * the task in completedTasks and pushes "completeNativeTask" to Dart. Dart can also poll with
 * "isTaskComplete". completedTasks lives in the companion, so every instance reads the same map.
 */
package com.solrolor.init

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.monitor.InitMonitor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class TaskDispatchPlugin : MethodCallHandler {
    companion object {
        /**
         * Replaced on each register call, so completions go to the most recently registered
         * messenger.
         */
        private var channel: MethodChannel? = null
        /**
         * Bound to the main looper, so every sendCompletion and every write to completedTasks runs
         * on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        // 记录已经完成初始化任务名
        private val completedTasks = mutableMapOf<String, Boolean>()

        /**
         * Only logs Dart's reply; an error or notImplemented reply leaves the task marked
         * complete.
         */
        class CompletionCallback(private val taskId: String) : Result {
            override fun success(result: Any?) {
                Log.d("InitTaskDispatchPlugin", "${taskId} dispatch complete message success [$result]")
            }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.d("InitTaskDispatchPlugin", "${taskId} dispatch complete message error [$errorCode ${errorMessage} ${errorDetails}]")
            }
            override fun notImplemented() {
                Log.d("InitTaskDispatchPlugin", "${taskId} notImplemented")
            }
        }

        fun register(register: Registrar) {
            channel = MethodChannel(register.messenger(), "nativeTaskChannel")
            val instance = TaskDispatchPlugin()
            channel?.setMethodCallHandler(instance)
        }

        private fun sendCompletion(taskId: String) {
            Log.d("InitTaskDispatchPlugin", "taskId=$taskId, 原生任务完成，发送给Dart")
            completedTasks[taskId] = true
            channel?.invokeMethod("completeNativeTask", taskId, CompletionCallback(taskId))
        }

        fun notifyTaskComplete(taskId: String) {
            // Until privacy is agreed nothing is recorded, so isTaskComplete keeps answering false
            // for this task.
            if (!InitFilter.isTrackingAllowed()) {
                return
            }
            // A call from a worker is posted instead of run inline. This keeps map writes and
            // channel sends on the main thread, where the method-call handler also reads the map.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { sendCompletion(taskId) }
            } else {
                sendCompletion(taskId)
            }
        }
    }

    private fun queryTaskComplete(call: MethodCall, result: Result) {
        // A missing taskId becomes "", which answers false unless a task named "" was completed.
        val taskId = call.argument<String>("taskId") ?: ""
        try {
            val data = completedTasks[taskId] ?: false
            result.success(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMethodCall(methodCall: MethodCall, result: Result) {
        when (methodCall.method) {
            "isTaskComplete" -> queryTaskComplete(methodCall, result)
            "onHomeFeedShow" -> {
                result.success(true)
                // Dart gets its reply first; the monitor is then told the feed was first shown,
                // always with true.
                InitMonitor.onFeedFirstShown(true)
            }
            else -> result.notImplemented()
        }
    }
}
