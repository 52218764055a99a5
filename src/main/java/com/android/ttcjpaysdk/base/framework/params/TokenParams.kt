/*
 * Event2 subtype holding a private, non-null token string.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class TokenParams(private val token: String) : Event2()
