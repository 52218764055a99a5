/*
 * Tells the plugin whether the pay SDK targets its sandbox server.
 */
package com.bytedance.payflutter

interface PayConfig {
  fun useSandbox(): Boolean
}
