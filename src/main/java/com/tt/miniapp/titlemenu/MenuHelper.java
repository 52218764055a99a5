/*
 * Reports a menu click by building an event with the given name and context, then flushing it.
 */
package com.tt.miniapp.titlemenu;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.event.Event;

public class MenuHelper {
    public static void mpMenuClickEvent(BdpAppContext appContext, String eventName) {
        Event.builder(eventName, appContext, null, null).flush();
    }
}
