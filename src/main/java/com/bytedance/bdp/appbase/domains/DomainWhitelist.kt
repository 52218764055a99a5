/*
 * Re-exposes the DomainConfig host lists; @JvmField makes domains a plain static field for Java
 * callers.
 */
package com.bytedance.bdp.appbase.domains

object DomainWhitelist {
    object DomainRules {
        @JvmField
        val domains: List<String> = DomainConfig.Domains.trustedDomains

        val miniAppServiceHosts: List<String> = DomainConfig.Domains.miniAppServiceHosts
    }
}
