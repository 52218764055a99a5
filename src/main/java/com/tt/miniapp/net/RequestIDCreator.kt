package com.tt.miniapp.net

import java.util.concurrent.atomic.AtomicInteger

/** Ids for the mini program's network tasks: one counter for the whole process, so ids never repeat. */
object RequestIDCreator {
    private val nextId = AtomicInteger(0)

    @JvmStatic
    fun create(): Int = nextId.incrementAndGet()
}
