/*
 * Mutable auth settings; getErrorMessage always returns null, reporting no error.
 */
package com.bytedance.bdp.network.request

class AuthConfig {

    fun getErrorMessage(): String? {
        return null
    }

    var token: String? = null

    var authType: String = "real"

    var enabled: String = "true"

}
