/*
 * Routes video plugin events to a WaterMarkLayout. Event 200 creates the layout in
 * pluginMainContainer. Events 502 and 501 read signature or user watermark settings from the event
 * args and apply them on the main thread. Until event 200 has arrived, waterMarkLayout is null and
 * those posted updates do nothing.
 */
package com.tt.miniapp.video.plugin.feature.watermark

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.video.plugin.base.BaseVideoPlugin
import com.tt.miniapp.video.plugin.base.IVideoPluginEvent

class WaterMarkPlugin : BaseVideoPlugin() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Readable from outside but assigned only here, when event 200 arrives.
     */
    var waterMarkLayout: WaterMarkLayout? = null
        private set

    private fun initView(){
        if(PatchProxy.proxy(arrayOf() ,this ,changeQuickRedirect ,false ,77933).isSupported ) {
            return
        }
        waterMarkLayout = WaterMarkLayout(context = context,
            parent = pluginMainContainer)
    }

    override fun handleVideoEvent(event: IVideoPluginEvent?): Boolean {
        val result = PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 77934)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Null events and unhandled types report false; handled types report true even if the
        // layout does not exist yet.
        if (event == null){
            return false
        }

        when(event.type){
            502 -> {
                // Values are read from the bundle on the calling thread; only the view updates are
                // posted to the main thread.
                val bundle = event.args
                val signatureContent = bundle.getString("content")
                val signatureColor = bundle.getString("color")
                val signatureEnable = bundle.getBoolean("enable")
                val signaturePosition = bundle.getInt("position")
                BdpPool.postMain {
                    waterMarkLayout?.setSignatureText(signatureContent)
                    waterMarkLayout?.setSignatureColor(signatureColor)
                    waterMarkLayout?.setSignaturePosition(signaturePosition)
                    // Visibility is applied last, after text, color and position are set.
                    waterMarkLayout?.enableSignature(signatureEnable)
                }
                return true
            }
            501 ->{
                val bundle = event.args
                val waterMarkContent = bundle.getString("content")
                val waterMarkColor = bundle.getString("color")
                val waterMarkEnable = bundle.getBoolean("enable")
                BdpPool.postMain {
                    waterMarkLayout?.setUserWaterMarkText(waterMarkContent)
                    waterMarkLayout?.setUserWaterMarkColor(waterMarkColor)
                    waterMarkLayout?.enableUserWaterMark(waterMarkEnable)
                }
                return true
            }
            200 ->{
                initView()
                return true
            }
            else -> return false
        }
    }

    override fun getPluginType(): Int {
        return 211
    }
}
