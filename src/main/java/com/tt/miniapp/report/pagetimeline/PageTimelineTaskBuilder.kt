package com.tt.miniapp.report.pagetimeline

/**
 * A private singleton task whose invoke does nothing, so running it has no effect.
 */
private object PageTimelineTaskBuilder: () -> Unit {

    override fun invoke() {
    }

}
