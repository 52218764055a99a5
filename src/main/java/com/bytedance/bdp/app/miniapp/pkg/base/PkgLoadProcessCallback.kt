/*
 * Declares a listener for total and current byte counts, plus a string key constant.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

interface PkgLoadProcessCallback {


    fun progress(total: Long, current: Long)

    companion object {

        const val FLOW_KEY = "__PkgLoadProcessCallback"
    }
}
