/*
 * Wraps the JDK default thread factory, created once and shared by every instance, so that each
 * thread gets a name prefix and is a daemon.
 */
package app.concurrent.scheduler

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class NamedThreadFactory(
    private val namePrefix: String,
) : ThreadFactory {

    companion object {

        private val lazyFactory = lazy(Executors::defaultThreadFactory)

        private val factory get() = lazyFactory.value

    }

    override fun newThread(runnable: Runnable): Thread {
        return factory.newThread(runnable).apply {
            // For example, a default name "pool-1-thread-2" becomes "IO, pool-1-thread-2".
            name = "${namePrefix}, ${name}"
            isDaemon = true
        }
    }

}
