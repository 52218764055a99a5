/*
 * Builds request parameters: the constructor stores the URL in the inherited url and turns enabled
 * into the inherited flag, then has HostRouter split the URL into host and path.
 */
package com.ss.android.bytedcert.model.api

class BytedCertParams(
    url: String?,
    enabled: Boolean?,
    val appId: String?,
    val bizType: String?,
    val token: String?,
    val sessionId: String?,
    val returnUrl: String?,
    val debugMode: Boolean?,
    val timestamp: Long?
    ) : BaseParams() {
    var enabled: Boolean = false
    private val lazyValue: Lazy<String> = lazy {
        UrlHelper.resolve(this)
    }
    val host: String?
    val path: String?
    init {
        this.url = url
        // A null enabled argument becomes false.
        flag = (enabled ?: false)
        // 处理URL的策略
        val router = HostRouter(url)
        val hostPath = router.parse()
        this.host = hostPath.host
        this.path = hostPath.path

    }

}
