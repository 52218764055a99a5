/*
 * An Error carrying a message and a cause, built with suppression disabled and no writable stack
 * trace.
 */
package com.bytedance.bdp.appbase.netapi.base

class NetError(
    message: String,
    e: Throwable?
) : java.lang.Error(message, e, false, false)
