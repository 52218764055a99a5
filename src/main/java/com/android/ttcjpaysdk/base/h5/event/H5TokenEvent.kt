/*
 * Event2 subclass that carries one token string, fixed at construction.
 */
package com.android.ttcjpaysdk.base.h5.event

import com.android.ttcjpaysdk.base.b.Event2

class H5TokenEvent(private val token: String) : Event2()
