/*
 * Builds the watermark overlay inside a container and exposes setters for its two parts: the tiled
 * user watermark and a single signature label. Construction inflates the layout into parent and
 * looks up both views, leaving them invisible until an enable call shows them. The text and color
 * setters turn null input into an empty string or a default color, then invalidate, because
 * UserWaterMarkView's own setters do not. Signature placement is rebuilt as fresh RelativeLayout
 * parameters on each position change.
 */
package com.tt.miniapp.video.plugin.feature.watermark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R

class WaterMarkLayout (val context: Context ,val parent :ViewGroup){
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val PADDING = 12f
        const val SIGNATURE_COLOR = "#FFFFFFFF"
        /**
         * Corner codes accepted by setSignaturePosition; any other value, including null, falls
         * back to the UP_RIGHT placement.
         */
        const val UP_RIGHT = 0
        const val UP_LEFT = 3
        const val DOWN_LEFT = 2
        const val DOWN_RIGHT = 1
    }

    lateinit var rootView : RelativeLayout
    lateinit var userWaterMark : UserWaterMarkView
    lateinit var signatureWaterMark : TextView

    init {
        initView(context ,parent)
    }

    fun enableSignature(signatureEnable: Boolean){
        if(PatchProxy.proxy(arrayOf(signatureEnable) ,this ,changeQuickRedirect ,false ,77921).isSupported ) {
            return
        }
        // Uses INVISIBLE rather than GONE, so hiding keeps the view's space in the layout.
        val visibility : Int = if (signatureEnable) View.VISIBLE else View.INVISIBLE
        UIUtils.setViewVisibility(signatureWaterMark, visibility)
    }

    fun enableUserWaterMark(userWaterMarkEnable: Boolean){
        if(PatchProxy.proxy(arrayOf(userWaterMarkEnable) ,this ,changeQuickRedirect ,false ,77928).isSupported ) {
            return
        }
        val visibility : Int = if (userWaterMarkEnable) View.VISIBLE else View.INVISIBLE
        UIUtils.setViewVisibility(userWaterMark, visibility)
    }

    fun setSignatureColor(colorString: String?) {
        if(PatchProxy.proxy(arrayOf(colorString) ,this ,changeQuickRedirect ,false ,77919).isSupported ) {
            return
        }
        // A null or unreadable string is left to parseRGBAColor, which receives SIGNATURE_COLOR as
        // its fallback.
        signatureWaterMark.setTextColor(UIUtils.parseRGBAColor(colorString, SIGNATURE_COLOR))
        signatureWaterMark.invalidate()
    }

    fun setSignatureText(content : String?){
        if(PatchProxy.proxy(arrayOf(content) ,this ,changeQuickRedirect ,false ,77930).isSupported ) {
            return
        }
        signatureWaterMark.text = content ?: ""
        signatureWaterMark.invalidate()
    }

    fun setUserWaterMarkColor(colorString: String?) {
        if(PatchProxy.proxy(arrayOf(colorString) ,this ,changeQuickRedirect ,false ,77922).isSupported ) {
            return
        }
        userWaterMark.setTextColor(UIUtils.parseRGBAColor(colorString, UserWaterMarkView.DEFAULT_TEXT_COLOR))
        userWaterMark.invalidate()
    }

    fun setUserWaterMarkText(content : String?){
        if(PatchProxy.proxy(arrayOf(content) ,this ,changeQuickRedirect ,false ,77926).isSupported ) {
            return
        }
        // Null becomes empty text, which UserWaterMarkView measures as zero width and skips in
        // onDraw.
        userWaterMark.setText(content ?: "")
        userWaterMark.invalidate()
    }



    fun setSignaturePosition(position: Int?){
        if(PatchProxy.proxy(arrayOf(position) ,this ,changeQuickRedirect ,false ,77927).isSupported ) {
            return
        }
        // Fresh parameters on each call, so rules from an earlier corner never linger. The margins
        // keep the label PADDING dip off both edges of its corner; at density 3 that is 36px, so
        // DOWN_LEFT places it 36px from the left and bottom.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = UIUtils.dip2Px(context ,PADDING).toInt()
        when(position){
            UP_RIGHT ->{
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.setMargins(0 ,padding ,padding ,0)
            }
            DOWN_RIGHT ->{
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.setMargins(0 ,0 ,padding ,padding)
            }
            DOWN_LEFT ->{
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.setMargins(padding ,0 ,0 ,padding)
            }
            UP_LEFT ->{
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.setMargins(padding ,padding ,0 ,0)
            }
            else -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.setMargins(0 ,padding ,padding ,0)
            }
        }
        signatureWaterMark.layoutParams = layoutParams
        signatureWaterMark.invalidate()
    }

    fun initView(context : Context, parent: ViewGroup){
        if(PatchProxy.proxy(arrayOf(context ,parent) ,this ,changeQuickRedirect ,false ,77929).isSupported ) {
            return
        }
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns parent itself, so the cast requires parent to be
        // a RelativeLayout and both lookups search the whole parent.
        rootView = inflater.inflate(R.layout.microapp_m_plugin_watermark_layout ,parent ,true) as RelativeLayout
        userWaterMark = rootView.findViewById(R.id.user_watermark)
        signatureWaterMark = rootView.findViewById(R.id.signature_watermark)
        // Both watermarks start hidden and only appear after enableUserWaterMark or
        // enableSignature is called with true.
        UIUtils.setViewVisibility(userWaterMark ,View.INVISIBLE)
        UIUtils.setViewVisibility(signatureWaterMark ,View.INVISIBLE)
    }

}
