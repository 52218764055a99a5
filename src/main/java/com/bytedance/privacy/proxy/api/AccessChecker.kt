package com.bytedance.privacy.proxy.api

/** Whether device information may be read now. */
interface AccessChecker {
    fun isAccessAllowed(): Boolean
}
