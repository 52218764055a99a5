package com.android.ttcjpaysdk.base.ui

import android.view.View

/** Makes a page's loading cover take the taps meant for the page under it while it shows. */
class LoadingLayoutHelper(loadingLayout: View) {
    init {
        loadingLayout.isClickable = true
    }
}
