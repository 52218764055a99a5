/*
 * Fixed set of allowed domains, holding both a bare entry and a leading-dot entry.
 */
package com.solrolor.domain

object DomainWhitelist {

    private val allowedDomains = setOf("app.example", ".app.example")

    fun getAllowedDomains(): Set<String> = allowedDomains
}
