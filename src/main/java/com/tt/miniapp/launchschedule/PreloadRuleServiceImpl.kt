/*
 * Preloads packages when a page's preload rule matches. checkPreloadRule maps the page path to a
 * rule, resolves each listed entry to a package root, expands each root into the package configs
 * it needs, and puts them at the head of a shared queue. startNextPreload hands at most one queued
 * package per call to StreamLoaderService, and only while fewer than two roots are decoding. The
 * set of decoding roots changes only through the two notify methods, and each of them calls
 * startNextPreload again, so the queue drains as loads finish. Both collections are guarded by the
 * pendingPackages lock.
 */
package com.tt.miniapp.launchschedule

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.contextservice.StreamLoaderService
import com.bytedance.bdp.appbase.meta.impl.meta.AppInfoHelper
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.StreamLoadListener
import com.bytedance.bdp.app.miniapp.pkg.base.TTAPkgInfo
import com.bytedance.bdp.bdpbase.annotation.ChildProcess
import com.tt.miniapp.AppConfig
import com.tt.miniapp.manager.NetStateManager
import com.tt.miniapp.util.UrlUtils
import com.tt.miniapphost.HostLogger

import java.io.File
import java.util.LinkedList

@ChildProcess
class PreloadRuleServiceImpl(context: BdpAppContext) : PreloadRuleService(context) {


    /**
     * Resolves a rule entry to a package root, trying in order: "__APP__" passes straight through,
     * then a subpackage whose name equals the pattern, then one whose root equals the pattern with
     * a trailing slash, so "game" matches root "game/". An empty pattern, no subpackages or no
     * match gives null.
     */
    private fun matchRootPath(appConfig: AppConfig, pattern: String): String? {
        HostLogger.debug(PREFIX, "matchRootRaw", pattern)
        if (pattern.isEmpty()) {
            return null
        }

        //主包
        if (pattern == "__APP__") {
            return "__APP__"
        }

        val subPackages = appConfig.subPackages ?: return null
        subPackages.forEach {
            //确定具体路径情况
            if (pattern == it.name) {
                return it.root
            }
        }

        //如果patt为文件夹(补齐"/"后进行比较)
        var p: String = pattern
        if (!p.endsWith("/")) {
            p += "/"
        }
        subPackages.forEach {
            if (p == it.root) {
                return it.root
            }
        }
        return null
    }

    //正在解压队列
    private val decodingRoots = hashSetOf<String>()

    //待预加载的包
    private val pendingPackages = LinkedList<PackageConfig>()

    //最大的正在解压包数
    private val maxConcurrentDecodes = 2

    private val loadListener: PreloadLoadListener = PreloadLoadListener()
    private fun startNextPreload() {
        val streamLoaderService = getAppContext().getService(StreamLoaderService::class.java)
        var config: PackageConfig? = null
        synchronized(pendingPackages) {
            // With two roots decoding, nothing is taken, and the package stays queued until a
            // later call finds a free slot.
            if (decodingRoots.size < maxConcurrentDecodes) {
                config = pendingPackages.pollFirst()
                // 跳过已经加载过的包
                while (config?.let { streamLoaderService.isPkgLoaded(it.root) } == true) {
                    config = pendingPackages.pollFirst()
                }
            }
        }
        config?.apply {
            HostLogger.info(PREFIX, "cp_preload_start_decode", this)
            // Decoding starts after the lock is released, so the loader call runs without holding
            // the queue.
            streamLoaderService.startDecode(
                this,
                TriggerType.cp_preload,
                loadListener
            )
        }
    }

    override fun checkPreloadRule(appConfig: AppConfig, rawUrl: String) {
        // Only the page-path part of rawUrl is used to look up the rule.
        val url = UrlUtils.getPagePath(rawUrl)
        //第一步，匹配url
        val preloadRule = appConfig.preloadRuleMap?.get(url)
        if (preloadRule == null || preloadRule.packages == null) {
            return
        }

        //第二步，匹配root
        val metaInfo: MetaInfo =
            getAppContext().getAppInfo().getMetaInfo() ?: return

        val packageConfigs = metaInfo.getPackageConfigs() ?: return

        //如果配置了wifi，且不是wifi环境
        if (preloadRule.wifiOnly && NetStateManager.getNetworkType(getAppContext().getApplicationContext()) !== NetStateManager.NetworkType.WIFI) {
            HostLogger.info(PREFIX, "cp_preload_block, not wifi", url)
            return
        }

        val packageRequests = ArrayList<PackageConfig>()

        preloadRule.packages?.forEach {
            val root = matchRootPath(appConfig, it)
            if (root != null) {
                // Duplicate configs across patterns are not removed here.
                val subs = AppInfoHelper.getNeedPackages(packageConfigs, root)
                subs.forEach {
                    packageRequests.add(it)
                }
            }
        }


        //1.把本次预加载的包按照顺序插入队列头
        synchronized(pendingPackages) {
            // Walking backwards while adding to the front keeps the request order at the head:
            // requests [A, B] with queue [X] give [A, B, X].
            for (i in packageRequests.size - 1 downTo 0) {
                HostLogger.info(PREFIX, "cp_preload_add", packageRequests[i])
                pendingPackages.addFirst(packageRequests[i])
            }
        }
        //2.执行预加载操作
        startNextPreload()
    }

    override fun notifyPkgDecodeStart(root: String) {
        synchronized(pendingPackages) {
            decodingRoots.add(root)
        }
        //解压的时候直接开启预加载
        startNextPreload()
    }

    /**
     * Freeing a decoding slot lets the next queued package start.
     */
    override fun notifyPkgLoadFinish(root: String) {
        synchronized(pendingPackages) {
            decodingRoots.remove(root)
        }
        startNextPreload()
    }

    override fun onDestroy() {
        // Drops the queued packages; decodes already started and the decoding set are left as they
        // are.
        synchronized(pendingPackages) {
            pendingPackages.clear()
        }
    }

    class PreloadLoadListener : StreamLoadListener {
        override fun onSubPkgLoadStart(packageConfig: PackageConfig, reTry: Boolean, f: File, md5: String) {

        }

        override fun onSubPkgLoadProgress(
            packageConfig: PackageConfig,
            p: Int,
            receivedSize: Long,
            totalSize: Long
        ) {

        }

        override fun onSubPkgLoadHeader(packageConfig: PackageConfig, tEAPkgInfo: TTAPkgInfo) {

        }

        override fun onSubPkgLoadSuccess(
            packageConfig: PackageConfig,
            f: File,
            reTry: Boolean,
            s: String,
            cost: Long
        ) {

        }

        /**
         * Failures are only logged. The listener never calls back into this service, so the queue
         * advances only through the notify methods.
         */
        override fun onStreamLoadError(packageConfig: PackageConfig, retry: Boolean, url: String, ec: ErrorCode, errMsg: String) {
            HostLogger.error(PREFIX, "preload error: $packageConfig, $retry, $url, $ec, $errMsg")
        }

        override fun onSubPkgLoadRetry(packageConfig: PackageConfig, ec: ErrorCode, errMsg: String, curUrl: String, nextUrl: String) {
        }
    }

    companion object {
        private const val PREFIX = "PreloadRuleManager"
    }
}
