/*
 * Chain exception that wraps an origin cause, with suppression and stack-trace writing both turned
 * off.
 */
package com.bytedance.bdp.appbase.chain

open class ErrorChainException(message: String?, val origin: Throwable?) : Exception(message, origin, false, false)
