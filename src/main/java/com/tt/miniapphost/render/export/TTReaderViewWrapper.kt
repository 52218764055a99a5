/*
 * Wraps a reader view that is reached only through reflection. The first construction looks up the
 * view class, its methods and its listener type, and caches them in static fields; each instance
 * then creates its own view. Setting a listener, opening a book and closing it are forwarded
 * reflectively, and these calls do nothing when no view exists.
 */
package com.tt.miniapphost.render.export

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.tt.miniapphost.proxy.adapter.AdapterProxy
import com.tt.miniapphost.proxy.adapter.AdapterProxy.ProxyMethodName
import org.json.JSONObject
import java.lang.reflect.Method

class TTReaderViewWrapper(context: Context) {

    companion object {
        private var viewClass: Class<*>? = null
        private var listenerClass: Class<*>? = null
        private var setListenerMethod: Method? = null
        private var openBookMethod: Method? = null
        private var closeBookMethod: Method? = null
        private var isInited = false

        // Resolves the reader view class and its methods by reflection, only once.
        private fun loadReflection() {
            // If any lookup throws, isInited stays false and the exception escapes the
            // constructor, so the next construction repeats every lookup.
            if (!isInited) {
                viewClass = Class.forName("com.zenlafen.ttreader.TTReaderView")
                listenerClass = Class.forName("com.zenlafen.ttreader.TTReaderView\$Listener")
                setListenerMethod = viewClass?.getMethod("setListener", listenerClass)
                openBookMethod = viewClass?.getMethod("openBook", String::class.java)
                closeBookMethod = viewClass?.getMethod("closeBook")
                AdapterProxy.register(Listener::class.java, listenerClass!!)
                isInited = true
            }
        }
    }

    /**
     * Null when viewClass is null, in which case setListener, openBook and closeBook all do
     * nothing.
     */
    val view: View?

    init {
        loadReflection()
        val constructor = viewClass?.getConstructor(Context::class.java)
        view = constructor?.newInstance(context) as View?
    }

    fun setListener(listener: Listener) {
        view?.let {
            // The caller's listener is not passed directly: it is wrapped by AdapterProxy for the
            // Listener type registered in loadReflection, and only then handed to the reflected
            // setter.
            val proxyObject = AdapterProxy.newProxyInstance2(listener, Listener::class.java)
            setListenerMethod?.invoke(it, proxyObject)
        }
    }

    fun openBook(bookId: String) {
        view?.let {
            openBookMethod?.invoke(it, bookId)
        }
    }

    fun closeBook() {
        view?.let {
            closeBookMethod?.invoke(it)
        }
    }

    interface Listener {
        @Keep @ProxyMethodName("onError")
        fun onError(code: Int, msg: Bundle)

        @Keep @ProxyMethodName("onInfo")
        fun onInfo(code: Int, msg: Bundle)

        @Keep @ProxyMethodName("onReport")
        fun onReport(event: String, msg: JSONObject)
    }

}
