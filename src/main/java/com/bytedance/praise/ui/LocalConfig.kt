/*
 * Reports local settings. It is always enabled, and isDebug reads the argument map, giving false
 * until setArguments is called.
 */
package com.bytedance.praise.ui

import com.bytedance.praisedialoglib.config.ILocalConfig

class LocalConfig : ILocalConfig {
  private var arguments: Map<String, Any?>? = null

  override fun isEnabled(): Boolean {
    return true
  }

  override fun isDebug(): Boolean {
    return arguments?.get("isDebug") as? Boolean ?: false
  }

  fun setArguments(args: Map<String, Any?>) {
    arguments = args
  }
}
