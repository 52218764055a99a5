/*
 * Connects the native component lifecycle to one input view. On creation it picks EmbedInput or
 * HybridInput by isEmbed and hands it a model built from the JSON properties. Updates and destroy
 * are forwarded to that same view.
 */
package com.tt.miniapp.component.nativeview.input

import android.content.Context
import android.view.View
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.view.webcore.AbsoluteLayout

class InputNativeComponent(miniAppContext: MiniAppContext, val isEmbed: Boolean): BaseNativeComponent(miniAppContext){
    private var inputView: AbsInput? = null

    override fun onDestroy(callback: HandlerCallback?) {
        // The !! throws if destroy arrives before onCreateView has made the view.
        inputView!!.removeView()
    }

    override fun onUpdateView(updateProperties: ParamsProvider, callback: HandlerCallback?) {
        inputView!!.updateView(InputModelBuilder(updateProperties.asJsonObj()).data, false)
    }

    override fun onCreateView(context: Context, container: AbsoluteLayout, properties: ParamsProvider, callback: HandlerCallback?): View {

        inputView = if(isEmbed) {
            EmbedInput(componentId, container, this)
        } else {
            // Hybrid inputs are created through the companion, which first destroys any earlier
            // hybrid input.
            HybridInput.getInputView(componentId, container, this)
        }
        inputView!!.addView(InputModelBuilder(properties.asJsonObj()).data)

        return inputView!!
    }
}
