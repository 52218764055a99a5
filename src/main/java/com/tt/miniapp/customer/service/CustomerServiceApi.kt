/*
 * Holds the simple class name of CustomerServiceRequester in a private field.
 */
package com.tt.miniapp.customer.service

object CustomerServiceApi {
    private val requester = CustomerServiceRequester::class.java.simpleName
}
