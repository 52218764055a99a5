package com.bytedance.privacy

interface ConsentListener {
    /**
     * 用户同意时触发，仅触发一次
     * 方法调用前需要调用 [PrivacyConsentPlugin.registerListener]
     * @param arguments Flutter 侧传入的参数
     */
    fun onPrivacyConsented(arguments: Map<String, Any>?)

    /**
     * 运行时当onPrivacyConsented参数变更时触发
     * 方法调用前需要调用 [PrivacyConsentPlugin.registerListener]
     * @param arguments Flutter 侧传入的参数
     */
    fun onPrivacyConsentedArgumentsChanged(arguments: Map<String, Any>?)
}
