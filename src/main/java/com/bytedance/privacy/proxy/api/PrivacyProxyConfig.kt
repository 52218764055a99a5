package com.bytedance.privacy.proxy.api

import java.util.concurrent.Executor

/** What the host hands the privacy component: consent, process, access rule, executor and logger. */
interface PrivacyProxyConfig {
    fun isTrackingAllowed(): Boolean
    fun getProcessName(): String
    fun getAccessChecker(): AccessChecker
    fun getExecutor(): Executor
    fun getLogger(): EventLogger

    /** The app's main process is the one whose name has no ":suffix". */
    fun isMainProcess(): Boolean = !getProcessName().contains(':')

    fun getPrivacyPolicy(): PrivacyPolicy = object : PrivacyPolicy {
        override fun isAllowed(): Boolean = isTrackingAllowed() && getAccessChecker().isAccessAllowed()
    }
}
