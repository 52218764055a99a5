/*
 * Chain exception signalling cancellation, with "Canceled" as its default message.
 */
package com.bytedance.bdp.appbase.chain

class CancelChainException(message: String = "Canceled") : NotThrowException(message)
