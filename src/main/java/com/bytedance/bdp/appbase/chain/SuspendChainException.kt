/*
 * Chain exception with the fixed message "suspend" that carries a nullable PuppetValue.
 */
package com.bytedance.bdp.appbase.chain

class SuspendChainException(val puppetValue: PuppetValue<*>?) : NotThrowException("suspend")
