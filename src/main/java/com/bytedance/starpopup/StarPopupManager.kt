/*
 * Process-wide singleton, created on first access through a holder object. It keeps the plugin
 * most recently registered, so native code can ask the Dart side to show the custom dialog.
 * showDialog does nothing while no plugin is set.
 */
package com.bytedance.starpopup

class StarPopupManager private constructor() {

  private var plugin: StarPopupPlugin? = null

  fun showDialog() {
    plugin?.showCustomDialog()
  }

  fun setPlugin(plugin: StarPopupPlugin?) {
    this.plugin = plugin
  }

  private object Holder {
    private val instance = StarPopupManager()
    fun getInstance(): StarPopupManager {
      return instance
    }
  }

  companion object {
    fun getInstance(): StarPopupManager {
      return Holder.getInstance()
    }
  }
}
