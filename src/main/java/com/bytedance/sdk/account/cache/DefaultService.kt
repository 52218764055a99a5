/*
 * Provides a single shared instance of BaseService with no behaviour added.
 */
package com.bytedance.sdk.account.cache

object DefaultService : BaseService()
