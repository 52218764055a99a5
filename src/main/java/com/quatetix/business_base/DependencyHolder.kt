@file:JvmName("DependencyHolder")

package com.quatetix.business_base

private var dependency: AppInfoProvider? = null

/**
 * setDependency must run before the first getDependency, which caches it; later setDependency
 * calls are not seen.
 */
private val lazyDependency by lazy {
    dependency!!
}

fun getDependency(): AppInfoProvider {
    return lazyDependency
}

fun setDependency(depend: AppInfoProvider) {
    dependency = depend
}
