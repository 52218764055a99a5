/*
 * Event2 subtype holding a private URL string that may be null.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class UrlParams(private val url: String?) : Event2()
