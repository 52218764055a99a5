package com.solrolor.init.tasks.privacy

import com.bytedance.account.AccountConfig
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.aurora_account.AccountHelperFactory
import com.solrolor.init.InitDataAccessor
import com.solrolor.init.config.getValueOrDefault

/**
 * Sets up the account SDK from the consented init arguments: the sign-in host and token domains,
 * the BOE flag (kept as privacyAccepted, from "isBoe") and offline (basic) mode, and the platform
 * keys of the "accountConfig" map, named as AccountConfig's properties.
 */
class AccountInitTask : InitTask() {
    override fun run() {
        val initData = InitDataAccessor.getInitData2(InitFilter.initContext)
        val extras = initData.extras
        val keys = extras.getValueOrDefault<Map<String, Any>?>("accountConfig", null)
        if (keys != null) {
            AccountConfig.setConfig(AccountConfig().apply {
                setPrimaryCredentials(keys.getValueOrDefault("appId", ""), keys.getValueOrDefault("appKey", ""))
                setSecondaryCredentials(keys.getValueOrDefault("secondAppId", ""), keys.getValueOrDefault("secondAppKey", ""))
                setTertiaryCredentials(keys.getValueOrDefault("thirdAppId", ""), keys.getValueOrDefault("thirdAppKey", ""))
                setQuaternaryCredentials(keys.getValueOrDefault("fourthAppId", ""), keys.getValueOrDefault("fourthAppKey", ""))
                setCarrierCredentials(
                    keys.getValueOrDefault("cmAppId", ""), keys.getValueOrDefault("cmAppKey", ""),
                    keys.getValueOrDefault("cuAppKey", ""), keys.getValueOrDefault("cuAppSecret", ""),
                    keys.getValueOrDefault("ctAppKey", ""), keys.getValueOrDefault("ctAppSecret", "")
                )
            })
        }
        AccountHelperFactory.create(initData.app).configure(
            initData.miniProgramReady,
            initData.privacyAccepted,
            extras.getValueOrDefault("passHost", ""),
            extras.getValueOrDefault("needTokenDomains", emptyList())
        )
    }
}
