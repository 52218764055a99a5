/*
 * Supplies the privacy proxy with its settings: a tracking flag and process name fixed at
 * construction, a phone-state permission check, a one-thread executor, and an event logger that
 * forwards to EventReporter. The checker, executor and logger are each built lazily on first
 * request and reused afterwards.
 */
package com.solrolor.init.tasks.attachbase

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat
import com.bytedance.privacy.proxy.api.AccessChecker
import com.bytedance.privacy.proxy.api.EventLogger
import com.bytedance.privacy.proxy.api.PrivacyProxyConfig
import com.ss.android.common.event.EventReporter
import org.json.JSONObject
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 隐私组件配置
 */
class PrivacyConfig(
    private val allowTracking: Boolean,
    private val processName: String,
    val context: Context
) : PrivacyProxyConfig {
    private val eventLogger: EventLogger by lazy { EventLoggerFactory() }

    override fun isTrackingAllowed(): Boolean = allowTracking
    override fun getProcessName(): String = processName
    override fun getAccessChecker(): AccessChecker = checker
    private val checker: AccessChecker by lazy {
        object : AccessChecker {
            /**
             * The permission is checked on each call, so a permission granted later is seen
             * without rebuilding the checker.
             */
            override fun isAccessAllowed(): Boolean = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PERMISSION_GRANTED
        }
    }
    override fun getExecutor(): Executor {
        return asyncExecutor
    }

    override fun getLogger(): EventLogger = eventLogger

    private val asyncExecutor: ExecutorService by lazy { ExecutorFactory2() }

    private object ExecutorFactory2 : Function0<ExecutorService> {
        /**
         * The single worker thread runs submitted tasks one at a time, in submission order.
         */
        override fun invoke(): ExecutorService = Executors.newFixedThreadPool(1)
    }

    private object EventLoggerFactory : () -> EventLogger {
        override fun invoke(): EventLogger = object : EventLogger {
            // Each event and its JSON, which may be null, goes straight to EventReporter.
            override fun onEvent(event: String, json: JSONObject?) {
                EventReporter.report(event, json)
            }
        }
    }
}
