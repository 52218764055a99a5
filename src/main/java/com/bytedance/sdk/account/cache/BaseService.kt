/*
 * Gives an open base class with no members that implements AccountService2.
 */
package com.bytedance.sdk.account.cache

open class BaseService : AccountService2
