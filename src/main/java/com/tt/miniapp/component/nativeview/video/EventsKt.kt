@file:JvmName("EventsKt")

package com.tt.miniapp.component.nativeview.video

// True while less than 2000 ms have passed since the event's time.
fun isTimeInValid(event: Events.OnVideoLogicEvent): Boolean {
    // event.time must be epoch ms; stamped 1500 ms ago gives true, 2000 ms gives false.
    return System.currentTimeMillis() - event.time < 2000
}
