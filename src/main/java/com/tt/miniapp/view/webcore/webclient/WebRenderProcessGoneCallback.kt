/*
 * Callback notified when a WebView render process is gone.
 */
package com.tt.miniapp.view.webcore.webclient

interface WebRenderProcessGoneCallback {
    fun processGone(killed: Boolean) {}
}
