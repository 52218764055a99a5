/*
 * Declares an empty interface, the type under which ServiceRegistry stores services.
 */
package com.bytedance.sdk.account.cache

interface AccountService2 {
    companion object
}
