/*
 * WebView value callback carrying a string tag; subclasses implement onReceiveValue.
 */
package com.tt.miniapp.view.webcore

import android.webkit.ValueCallback

abstract class TagValueCallback<T> constructor(
    val tag: String
) : ValueCallback<T>
