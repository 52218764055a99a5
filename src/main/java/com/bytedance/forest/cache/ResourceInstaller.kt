package com.bytedance.forest.cache

import android.app.Application
import android.content.Context
import com.bytedance.forest.model.Response2
import java.io.File

/**
 * 定义资源安装时需要用到的能力
 */
interface ResourceInstaller {
    /**
     * 初始化
     */
    fun init(application: Application)

    /**
     * 安装资源。
     * 可能阻塞。
     */
    @Throws(InterruptedException::class)
    fun install(context: Context, resFolderName: String, resFolder: File, response: Response2): Boolean

    /**
     * 验证文件夹内是否包含有资源
     */
    fun verifyResource(resFolderName: String, resFolder: File): Boolean
}
