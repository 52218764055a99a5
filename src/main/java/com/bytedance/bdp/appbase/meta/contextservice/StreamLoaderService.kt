/*
 * Declares the abstract context service that stream-decodes app packages described by
 * PackageConfig and serves their files. Packages are registered through init or addPackages, and
 * startDecode starts decoding one package and reports through a StreamLoadListener. File content
 * is then read as a stream, bytes or a string, or after waiting for extraction; these reads are
 * documented as possibly blocking and not for the main thread. isLaunched, isPkgLoaded and
 * listTTAPKG expose loading state, and LaunchException carries a root, an ErrorCode and a message.
 */
package com.bytedance.bdp.appbase.meta.contextservice

import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.StreamLoadListener
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgFile
import com.bytedance.bdp.bdpbase.annotation.doc.ExceptionDoc
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc
import java.io.InputStream

abstract class StreamLoaderService(context: BdpAppContext) :
    ContextService<BdpAppContext>(context) {

    @MethodDoc(desc = "增加PackageConfig")
    abstract fun addPackages(
        @ParamDoc(desc = "")
        packageConfigs: List<PackageConfig>
    )

    @MethodDoc(desc = "获取TTAPkgFile文件信息")
    @ReturnDoc(desc = "返回TTAPkgFile")
    abstract fun findFile(
        @ParamDoc(desc = "")
        filePath: String
    ): TTAPkgFile

    @get:MethodDoc(desc = "获取所有PackageConfig")
    @get:ReturnDoc(desc = "返回所有PackageConfig")
    abstract val packageConfigs: List<PackageConfig>

    @MethodDoc(desc = "获取文件流注意，此文件可能是阻塞的")
    @ReturnDoc(desc = "对应的内存数据")
    abstract fun getStream(@ParamDoc(desc = "想获取的文件路径或者文件名") filePath: String): InputStream

    @ExceptionDoc(desc = [])
    @Throws(Exception::class)
    @MethodDoc(desc = "初始化")
    abstract fun init(@ParamDoc(desc = "") packageConfigs: List<PackageConfig>)

    @MethodDoc(desc = "判断path是否存在pkg内")
    @ReturnDoc(desc = "返回path是否存在pkg内")
    abstract fun isDirectoryOfPkg(
        @ParamDoc(desc = "") dir: String
    ): Boolean

    @get:MethodDoc(desc = "判断是否初始化")
    @get:ReturnDoc(desc = "是否初始化")
    abstract val isLaunched: Boolean

    @MethodDoc(desc = "判断该packageConfig是否加载")
    @ReturnDoc(desc = "该packageConfig是否加载")
    abstract fun isPkgLoaded(
        @ParamDoc(desc = "")
        packageName: String
    ): Boolean

    @MethodDoc(desc = "获取Pkg下所有文件path")
    @ReturnDoc(desc = "返回Pkg下所有文件path")
    abstract fun listTTAPKG(
        @ParamDoc(desc = "")
        packageName: String
    ): Set<String>

    /**
     * Unlike getStream and loadStringFromStream, this returns a nullable ByteArray, so callers
     * must handle null.
     */
    @MethodDoc(desc = "用于从ttapkg中获取对应文件的byte数组注意，此文件可能是阻塞的，不要在主线程调用此方法")
    @ReturnDoc(desc = "对应的内存数据")
    abstract fun loadByteFromStream(@ParamDoc(desc = "想获取的文件路径或者文件名") filePath: String): ByteArray?

    @MethodDoc(desc = "用于从ttapkg中获取对应文件的string流注意，此文件可能是阻塞的，不要在主线程调用此方法")
    @ReturnDoc(desc = "对应的内存数据")
    abstract fun loadStringFromStream(
        @ParamDoc(desc = "想获取的文件路径或者文件名") filePath: String
    ): String

    /**
     * This is the only member with a body. It is an empty onDestroy, so subclasses do not have to
     * override it.
     */
    @MethodDoc(desc = "Service销毁时调用")
    override fun onDestroy() {
    }

    @MethodDoc(desc = "触发开始流加载PackageConfig")
    abstract fun startDecode(
        @ParamDoc(desc = "指定PackageConfig") pkg: PackageConfig,
        @ParamDoc(desc = "触发加载类型") triggerType: TriggerType,
        @ParamDoc(desc = "下载回调") listener: StreamLoadListener
    )

    /**
     * The result is a nullable String, unlike loadStringFromStream, so callers must handle null
     * here.
     */
    @MethodDoc(desc = "获取解压后的文件string注意，此文件可能是阻塞的不要在主线程调用此方法")
    @ReturnDoc(desc = "对应的内存数据")
    abstract fun waitExtractFinishIfNeeded(
        @ParamDoc(desc = "想获取的文件路径或者文件名") path: String
    ): String?

    class LaunchException(val root: String, val errorCode: ErrorCode, val errMsg: String) :
        Exception("root: $root, $errMsg")
}
