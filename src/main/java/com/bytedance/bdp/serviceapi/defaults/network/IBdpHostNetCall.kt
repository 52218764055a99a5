/*
 * Represents one host network request that can be executed, cancelled and measured.
 */
package com.bytedance.bdp.serviceapi.defaults.network

interface IBdpHostNetCall {

  val request: BdpHostRequest

  fun execute(): BdpHostResponse

  fun cancel()

  fun collectMetric(): BdpNetworkMetric

}
