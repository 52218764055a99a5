/*
 * Points to one file inside a package by name, byte offset and size, and holds a PkgLock built
 * from that name.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

/**
 *    数据包内核心的文件指针
 * */
class TTAPkgFile(@JvmField val fileName: String, @JvmField val offset: Int, @JvmField val size: Int) {
    @JvmField
    val lock: PkgLock = PkgLock(fileName)
    override fun toString(): String {
        return "TTAPkgFile{" +
                "fileName='" + fileName + '\'' +
                ", offset=" + offset +
                ", size=" + size +
                '}'
    }
}
