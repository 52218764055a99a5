/*
 * Chain exception that carries an optional value alongside a "Skip" default message.
 */
package com.bytedance.bdp.appbase.chain

class SkipChainException(message: String = "Skip", val value: Any? = null) : NotThrowException(message)
