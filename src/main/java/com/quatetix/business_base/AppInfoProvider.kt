/*
 * Contract for app identity, build flags, privacy consent and channel; the application ID doubles
 * as the aid.
 */
package com.quatetix.business_base

interface AppInfoProvider {
    fun getAppId(): Int
    fun getAid(): Int = getAppId()
    fun getAppName(): String
    fun isDebug(): Boolean
    fun isOverseas(): Boolean
    fun isPrivacyAgreed(): Boolean
    fun getChannel(): String?
}
