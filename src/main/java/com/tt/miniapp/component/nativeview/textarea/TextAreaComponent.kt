/*
 * Wraps one Textarea as a native component. It turns the JSON params into a model with
 * TextAreaModelBuilder on creation and again on each update, and passes that model to the same
 * view. onCreateView must run first, because onUpdateView and onDestroy dereference textAreaView
 * with !! and throw NullPointerException while it is null.
 */
package com.tt.miniapp.component.nativeview.textarea

import android.content.Context
import android.view.View
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.view.webcore.AbsoluteLayout

class TextAreaComponent(appContext: MiniAppContext) : BaseNativeComponent(appContext) {

    private var textAreaView: Textarea? = null

    override fun onDestroy(callback: HandlerCallback?) {
        textAreaView!!.removeView()
    }

    override fun onUpdateView(params: ParamsProvider, callback: HandlerCallback?) {
        val view = textAreaView!!
        val model = TextAreaModelBuilder(params.asJsonObj()).data()
        view.updateView(model)
    }

    override fun onCreateView(
        context: Context,
        layout: AbsoluteLayout,
        params: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        val textarea = Textarea(componentId, layout, this)
        textAreaView = textarea
        val model = TextAreaModelBuilder(params.asJsonObj()).data()
        // Fills the view from the model before it is returned to the layout.
        textarea.addView(model)
        return textAreaView!!
    }
}
