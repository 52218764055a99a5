/*
 * Groups setup options: an environment type that defaults to BOE, plus an optional network stack,
 * logger and statistic monitor, each null by default.
 */
package io.flutter.plugins.webviewflutter.offline

import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.geckox.i.c_2
import com.bytedance.geckox.statistic.a_2

data class GeckoInitEnv(val geckoEnvType: GeckoGlobalConfig.ENVType = GeckoGlobalConfig.ENVType.BOE,
                        val iNetWork: c_2? = null,
                        val logger: com.bytedance.geckox.g.c_2? = null,
                        val iStatisticMonitor: a_2? = null)
