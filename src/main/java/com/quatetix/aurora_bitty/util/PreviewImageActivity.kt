/*
 * Shows a title-less pager of images whose URLs come from the launching intent, opening at a
 * chosen index; tapping an image closes the activity. onCreate reads the extras and then gives the
 * ViewPager an adapter. That adapter builds one ImageView per page, loads it through
 * FrescoImageLoader, and removes it again when the pager destroys the page. Each method first
 * makes a PatchProxy call and returns that call's result instead of running its body when
 * isSupported is set.
 */
package com.quatetix.aurora_bitty.util

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quatetix.aurora_bitty.R
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PreviewImageActivity : Activity() {

    /**
     * Page to show first, taken from the "selectedIndex" extra, with 0 when the extra is missing.
     */
    private var selectedIndex = 0

    /**
     * Holds the "params" extra, or an empty string when the intent lacks it.
     */
    lateinit var params: String

    lateinit var mPager: ViewPager

    lateinit var mImageUrls: ArrayList<String>

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 457).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)

        // requestWindowFeature must run before setContentView, because the framework rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_image)

        params = intent.getStringExtra("params") ?: ""

        selectedIndex = intent.getIntExtra("selectedIndex", 0)

        // A missing extra gives an empty list, so getCount returns 0 and no page is ever built.
        mImageUrls = intent.getStringArrayListExtra("images") ?: arrayListOf()

        mPager = findViewById(R.id.imagePager)

        // Keeps up to three pages on each side of the current one alive, so instantiateItem runs
        // for neighbours before they are shown.
        mPager.offscreenPageLimit = 3

        mPager.adapter = object : PagerAdapter() {

            override fun getCount(): Int = PatchProxy.proxy(arrayOf(), this, null, false, 452).run {
                if (isSupported) return result as Int
                return mImageUrls.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean = PatchProxy.proxy(
                arrayOf(view, obj),
                this,
                null,
                false,
                455
            ).run {
                if (isSupported) return result as Boolean
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a page to its view.
                return view === obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return PatchProxy.proxy(
                    arrayOf<Any>(container, position),
                    this,
                    null,
                    false,
                    454
                ).run {
                    if (isSupported) return result
                    val imageView = ImageView(container.context)
                    imageView.setOnClickListener {

                        if (PatchProxy.proxy(
                                arrayOf(
                                    this@PreviewImageActivity,
                                    it
                                ), null, null, true, 453
                            ).isSupported
                        ) {
                            return@setOnClickListener
                        }
                        finish()
                    }
                    // position indexes mImageUrls directly, and it stays valid because the pager
                    // asks only for positions below getCount.
                    val imageLoadParam = BdpLoadImageOptions(mImageUrls[position], imageView)
                    com.bytedance.bdp.service.plug.image.fresco.FrescoImageLoader.loadImage(
                        this@PreviewImageActivity, imageLoadParam
                    )
                    // The adapter must add the view to the container itself, and destroyItem later
                    // removes that same object.
                    container.addView(imageView)
                    return imageView
                }

            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                if (PatchProxy.proxy(
                        arrayOf(container, position, obj),
                        this,
                        null,
                        false,
                        451
                    ).isSupported
                ) {
                    return
                }
                container.removeView(obj as View)
            }
        }
        // Set after the adapter is attached so that the pager has pages to move to.
        mPager.currentItem = selectedIndex
    }

    companion object {
        /**
         * Static field read by onCreate's proxy check; it stays null unless it is assigned
         * somewhere else.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
