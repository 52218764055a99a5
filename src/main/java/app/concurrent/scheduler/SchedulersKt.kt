/*
 * Holds the process-wide main and io schedulers; each is built at most once, on first access, and
 * then reused.
 */
package app.concurrent.scheduler

import app.concurrent.atomic.AtomicRef
import app.concurrent.atomic.value

private val mainScheduler = AtomicRef(lazy(::createMainScheduler))

private val ioScheduler = AtomicRef(lazy(::createIoScheduler))

val main get() = mainScheduler.value.value

val io get() = ioScheduler.value.value
