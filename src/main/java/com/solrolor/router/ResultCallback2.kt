/*
 * Receives the one result of a page opened for result; null is allowed.
 */
package com.solrolor.router

interface ResultCallback2 {
    fun onResult(result: Any?)
}
