/*
 * Contract for MVP views: each supplies the Context its presenter reads.
 */
package com.android.ttcjpaysdk.base.mvp.core

import android.content.Context

interface MvpView {
    fun getContext(): Context?
}
