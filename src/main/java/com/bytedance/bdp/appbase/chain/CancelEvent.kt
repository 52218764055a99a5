/*
 * Signals cancellation; chain steps throw it after their block runs when the flow is canceled.
 */
package com.bytedance.bdp.appbase.chain

class CancelEvent(msg: String = "Canceled") : NotThrowException(msg)
