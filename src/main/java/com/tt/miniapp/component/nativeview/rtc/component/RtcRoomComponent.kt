/*
 * Connects the RTC room native component's lifecycle to an RtcRoom view. Creation parses the
 * properties JSON into a model, builds the view on the container and binds it. Updates build a
 * fresh model and pass it to the existing view. Destruction unbinds the view.
 */
package com.tt.miniapp.component.nativeview.rtc.component

import android.content.Context
import android.view.View
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModel
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModelBuilder
import com.tt.miniapp.component.nativeview.rtc.view.RtcRoom
import com.tt.miniapp.view.webcore.AbsoluteLayout
import org.json.JSONObject

class RtcRoomComponent(miniAppContext: MiniAppContext) : BaseNativeComponent(miniAppContext) {
    private var rtcRoom: RtcRoom? = null

    override fun onDestroy(callback: HandlerCallback?) {
        super.onDestroy(callback)
        rtcRoom?.removeView()
    }

    override fun onUpdateView(updateProperties: ParamsProvider, callback: HandlerCallback?) {
        // Updates that arrive before onCreateView has set rtcRoom are silently ignored.
        rtcRoom?.let {
            val rMode: RtcRoomModel = RtcRoomModelBuilder(updateProperties.asJsonObj()).data()
            it.updateView(rMode)
        }
    }

    override fun onCreateView(
        context: Context,
        container: AbsoluteLayout,
        properties: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        val jsData: JSONObject = properties.asJsonObj()
        val rtcRoomModel: RtcRoomModel = RtcRoomModelBuilder(jsData).data()
        rtcRoom = RtcRoom(rtcRoomModel, container, this)
        // Binds the surface and sets up capture or remote playback before the view is returned to
        // the caller.
        rtcRoom?.addView()
        return rtcRoom!!
    }
}
