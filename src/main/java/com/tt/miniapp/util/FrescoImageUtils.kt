/*
 * Wraps image loading behind two calls: createImageView builds an f_2 view with a fixed layout
 * size, and showImage loads a URL into such a view. The final outcome is reported through an
 * optional IImageLoadResult. showImage acts only on f_2 views, such as those from createImageView.
 */
package com.tt.miniapp.util

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.e.c.c_2
import com.facebook.e.e.q
import com.facebook.e.f.a_2
import com.facebook.e.i.f_2
import com.facebook.imagepipeline.i.f_2 as ImageInfo

/**
 * 统一的Fresco加载图片封装
 * 目前使用DraweeView进行加载图片
 */
object FrescoImageUtils {

    interface IImageLoadResult {
        fun onSuccess()
        fun onFail()
    }

    fun createImageView(context: Context, width: Int, height: Int): ImageView {
        //返回DraweeView显示
        return f_2(context).also {
            it.layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

    /**
     * 显示指定URL图片
     * 仅支持ImageView创建的DraweeView
     */
    fun showImage(view: ImageView, url: String, result: IImageLoadResult? = null) {
        // Any other ImageView returns at once, without loading anything or calling result.
        val v = view as? f_2 ?: return

        val controller = com.facebook.e.a.a.c_2.a()
            .a(c_2<ImageInfo>())
            .c(true)
            .a(object : c_2<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                    result?.onSuccess()
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    result?.onFail()
                }
            })
            .a(Uri.parse(url))
            .i()

        val hierarchy: a_2 = v.getHierarchy()
        hierarchy.a(q.b_2.b);
        v.setController(controller);
    }
}
