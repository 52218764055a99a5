/*
 * Supplies the praise library with its config objects. Each getter call creates a new AppConfig2,
 * PraiseDialogTexts or LocalConfig and keeps the latest one. configure forwards arguments to those
 * kept instances, so getAppConfig, getUiConfig and getLocalConfig must each have run first, or the
 * lateinit fields throw.
 */
package com.bytedance.praise.ui

import android.app.Activity
import com.bytedance.praisedialoglib.config.IAppConfig
import com.bytedance.praisedialoglib.config.IExecutor
import com.bytedance.praisedialoglib.config.ILocalConfig
import com.bytedance.praisedialoglib.config.INetworkConfig
import com.bytedance.praisedialoglib.config.IPraiseConfig
import com.bytedance.praisedialoglib.config.IUiConfig

class ConfigProvider : IPraiseConfig {
  private lateinit var appConfig: AppConfig2
  private lateinit var uiConfig: PraiseDialogTexts
  private lateinit var localConfig: LocalConfig

  override fun getNetworkConfig(): INetworkConfig {
    // The signer has no fields, so a new one per call carries no state.
    return ParamSigner()
  }

  override fun getAppConfig(): IAppConfig {
    appConfig = AppConfig2()
    return appConfig
  }

  override fun getUiConfig(): IUiConfig {
    uiConfig = PraiseDialogTexts()
    return uiConfig
  }

  override fun getLocalConfig(): ILocalConfig {
    localConfig = LocalConfig()
    return localConfig
  }

  override fun getExecutor(): IExecutor {
    return TaskRunner()
  }

  fun configure(activity: Activity, args: Map<String, Any?>, feedBack: () -> Unit) {
    appConfig.configure(activity, args, feedBack)
    uiConfig.setArguments(args)
    localConfig.setArguments(args)
  }
}
