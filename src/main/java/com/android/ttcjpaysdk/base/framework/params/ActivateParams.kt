/*
 * Event2 subtype carrying an activation code, amount text and two result descriptions.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class ActivateParams(val code: String, val amount: String, val successDesc: String, val activateFailDesc: String) : Event2()
