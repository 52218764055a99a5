/*
 * Chain step that loads a plugin's file DAO and resolves to the path of that plugin's
 * app-service.js, carrying the metadata md5 and a true flag.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow

internal class LoadAppServicePathPlugin(private val sources: PkgSources, private val pluginName: String) : (Flow, Any?) -> Chain<AppServicePath> {
    override fun invoke(p1: Flow, p2: Any?): Chain<AppServicePath> {
        return sources.loadPluginFileDao(pluginName).join {
            val cached = it.getPkgReaderAndCached()
            sources.notifyV8LoadPkg(cached)
            // No separator is inserted between the root path and the file name.
            val url = "${it.getPluginFileRootPath()}app-service.js"
            val appServiceJsPath = AppServicePath(url, it.metaInfo.md5, true)
            // If package info is already finished, the path is returned at once. Otherwise
            // getPkgInfo runs on an IO thread first and its result is dropped.
            if (cached.isPkgInfoFinish()) {
                Chain.simple(appServiceJsPath)
            } else {
                Chain.create<Any>().postOnIO().map {
                    cached.getPkgInfo()
                    appServiceJsPath
                }
            }
        }
    }
}
