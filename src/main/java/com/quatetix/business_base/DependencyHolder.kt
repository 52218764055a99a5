@file:JvmName("DependencyHolder")

package com.quatetix.business_base

private var dependency: AppInfoProvider? = null

/**
 * setDependency must run before the first requireDependency, which caches it; later setDependency
 * calls are not seen.
 */
private val lazyDependency by lazy {
    dependency!!
}

fun requireDependency(): AppInfoProvider {
    return lazyDependency
}

fun setDependency(depend: AppInfoProvider) {
    dependency = depend
}
