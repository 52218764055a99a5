package com.quatetix.business_base

/**
 * Build details supplied by the host app and registered through setDependency.
 */
interface AppInfoProvider {
    fun getVersionCode(): Int
    fun getVersionName(): String?
    fun isDebuggable(): Boolean
    fun isOverseas(): Boolean
    fun getChannel2(): String?
}
