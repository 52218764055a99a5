/*
 * Decides which native component object backs each component name in the mini app's native-view
 * layer. A factory reports the names it can build through getComponentName. NativeComponentService
 * uses that list to route names to factories, then calls createComponent to get an instance. The
 * service, not the factory, assigns the id, name and web view id and attaches the result.
 * DefaultComponentFactory supplies the built-in input, text area, video, live player, ad, web HTML
 * and RTC room components.
 */
package com.tt.miniapp.component.nativeview

import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_AD
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_INPUT
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_INPUT_DIGIT
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_INPUT_ID_CARD
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_INPUT_NUMBER
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_INPUT_TEXT
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_LIVE_PLAYER
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_RTC_ROOM
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_SURFACE_INPUT
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_TEXT_AREA
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_VIDEO
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.COMPONENT_WEB_HTML
import com.tt.miniapp.component.nativeview.NativeComponentService.Companion.isInputComponent
import com.tt.miniapp.component.nativeview.input.InputNativeComponent
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayerComponent
import com.tt.miniapp.component.nativeview.rtc.component.RtcRoomComponent
import com.tt.miniapp.component.nativeview.textarea.TextAreaComponent
import com.tt.miniapp.component.nativeview.video.VideoComponent
import com.tt.miniapp.component.nativeview.webview.WebComponent

interface NativeComponentFactory {
    /**
     * 根据给定的component name创建BaseNativeComponent
     */
    fun createComponent(context: MiniAppContext, componentName: String): BaseNativeComponent
    /**
     * Names this factory claims; each one is mapped to the factory when it is registered, so
     * createComponent should accept every entry returned here.
     */
    fun getComponentName(): Array<String>


    object DefaultComponentFactory : NativeComponentFactory {


        // Lists twelve names, the same set createComponent handles below, so a name the service
        // routes here by this list does not reach the exception.
        override fun getComponentName() = arrayOf(
            COMPONENT_INPUT,
            COMPONENT_SURFACE_INPUT,
            COMPONENT_INPUT_TEXT,
            COMPONENT_INPUT_NUMBER,
            COMPONENT_INPUT_ID_CARD,
            COMPONENT_INPUT_DIGIT,
            COMPONENT_TEXT_AREA,
            COMPONENT_VIDEO,
            COMPONENT_LIVE_PLAYER,
            COMPONENT_AD,
            COMPONENT_WEB_HTML,
            COMPONENT_RTC_ROOM
        )

        override fun createComponent(
            appContext: MiniAppContext,
            componentName: String
        ): BaseNativeComponent {
            // All six input names go to one class, and only "surface_input" passes true; for
            // example "number" builds InputNativeComponent(appContext, false).
            if (isInputComponent(componentName)) {
                return InputNativeComponent(appContext, componentName == COMPONENT_SURFACE_INPUT)
            }
            when (componentName) {
                COMPONENT_TEXT_AREA -> return TextAreaComponent(appContext)
                // Ad containers are not built here but obtained from AdContainerService on the app
                // context.
                COMPONENT_AD -> return appContext.getService(AdContainerService::class.java)
                    .createAdContainerComponent()
                COMPONENT_VIDEO -> return VideoComponent(appContext);
                COMPONENT_LIVE_PLAYER -> return LivePlayerComponent(appContext)
                COMPONENT_WEB_HTML -> return WebComponent(appContext);
                COMPONENT_RTC_ROOM -> return RtcRoomComponent(appContext)
            }
            // Reached only for names outside the list above, which happens only when this is
            // called directly rather than through the service's name-to-factory lookup.
            throw IllegalArgumentException("Default component factory can't create component for $componentName")
        }
    }
}
