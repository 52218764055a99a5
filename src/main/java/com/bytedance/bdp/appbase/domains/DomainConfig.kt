/*
 * Holds the fixed host name lists that DomainWhitelist exposes: a list of domain names and a
 * separate single-entry list of mini app service hosts.
 */
package com.bytedance.bdp.appbase.domains

object DomainConfig {
    // region Domains
    object Domains {
        /**
         * Entries are bare host names without scheme or path, kept in the order written.
         */
        val trustedDomains: List<String> = listOf(
            "alpha-sdk.example",
            "news-portal.example",
            "qa-portal.example",
            "culture-site.example",
            "corp-intranet.example",
            "ad-platform.example",
            "east.edge-cdn.example",
            "north.edge-cdn.example",
            "south.edge-cdn.example",
            "edge-cdn.example",
            "trend-tools.example",
            "open-api.example"
        )
        //endregion

        val miniAppServiceHosts: List<String> = listOf(
            "service-gateway.corp.example"
        )
    }
}
