/*
 * Adapts a (Flow, Throwable) function to ICnCall, passing the error and the flow to it in swapped
 * order.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall

internal class AsyncUpdateCatchCall<T, R>(
  val block: (Flow, Throwable) -> R) : ICnCall<Throwable, R> {

  override fun call(e: Throwable, flow: Flow): R {
    return block(flow, e)
  }
}
