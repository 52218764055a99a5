/*
 * Declares the album operations the plugin works against: thumbnail sizing and paths, image
 * removal, media-change listeners, and queries for albums, paged media, inserts and media details.
 * Each query and insert returns a Flow that callers collect to get results asynchronously. The
 * listener pair is how AlbumPlugin learns of media changes and sends them on to Dart.
 */
package com.quatetix.album

import android.util.Size
import com.quatetix.media2.Album
import com.quatetix.media2.AlbumOptions
import com.quatetix.media2.CachedImage
import com.quatetix.media2.MediaAsset
import com.quatetix.media2.MediaType2
import kotlinx.coroutines.flow.Flow

interface AlbumService {

    /**
     * The companion is empty, but it gives the interface a named object that extension members can
     * be declared on.
     */
    companion object

    fun setThumbnailSize(width: Int, height: Int)

    fun getThumbnailPath(path: String, size: Size, name: String?): String

    /**
     * 移除图片
     */
    fun removeImage(id: String, size: Size?, extraKey: String?)

    /**
     * 添加数据变动监听器
     */
    fun addMediaChangeListener(listener: () -> Unit)

    /**
     * 移除数据变动监听器
     */
    fun removeMediaChangeListener(listener: () -> Unit)

    /**
     * 查询相册列表
     */
    fun queryAlbums(options: AlbumOptions): Flow<List<Album>>

    /**
     * 查询媒体列表
     */
    fun queryMedia(
        key: String?,
        offset: Int,
        size: Int,
        type: MediaType2
    ): Flow<List<MediaAsset>>

    /**
     * 插入媒体文件
     */
    fun insertMedia(
        id: String,
        size: Size?,
        extraKey: String?,
        isPermanent: Boolean
    ): Flow<Long>

    /**
     * 获取媒体详情
     */
    fun queryMediaDetail(id: String, type: MediaType2): Flow<CachedImage>

}
