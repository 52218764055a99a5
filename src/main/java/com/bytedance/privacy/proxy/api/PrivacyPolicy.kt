package com.bytedance.privacy.proxy.api

/** Whether the user's privacy choices allow reading device information. */
interface PrivacyPolicy {
    fun isAllowed(): Boolean
}
