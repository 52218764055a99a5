/*
 * Sends initialize, checks and downloads to the config's downloadDepend when it is set, and
 * otherwise to one shared DownloaderDepend.
 */
package com.bytedance.forest.cache

import com.bytedance.forest.Forest
import com.bytedance.forest.model.Response2
import java.io.File

object ResourceDownloader {

    private val delegate: ResourceInstaller = DownloaderDepend()

    fun initialize(forest: Forest) {
        (forest.config.downloadDepend ?: delegate).init(forest.application)
    }

    fun shouldRedownload(forest: Forest, url: String, file: File): Boolean {
        // A missing file always needs a download; an existing one defers to the installer's
        // verifyResource.
        if (!file.exists()) {
            return true
        }
        return (forest.config.downloadDepend ?: delegate).verifyResource(url, file)
    }

    fun download(forest: Forest, sourceUrl: String, destination: File, response: Response2): Boolean {
        return (forest.config.downloadDepend ?: delegate).install(forest.application.applicationContext, sourceUrl, destination, response)
    }
}
