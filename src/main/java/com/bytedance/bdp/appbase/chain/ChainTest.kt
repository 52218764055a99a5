/*
 * Runs self-checking scenarios against Chain: thread switching, catch and cancel handling, events,
 * per-element and multi-branch work, locks, folds and lifecycle-bound cancellation. Each scenario
 * builds a chain, starts it, and checks its expectations inside the chain steps with the companion
 * helpers. A failed check throws an Exception whose message starts with TAG. Several scenarios
 * also schedule delayed work on BdpPool, such as cancels, lifecycle events or tasks that should
 * never fire.
 */
package com.bytedance.bdp.appbase.chain

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicInteger

class ChainTest {
    companion object {
        /**
         * Prefix for every failure message the helpers throw, and the log tag for success
         * messages.
         */
        @JvmField
        var TAG = "CnTest"

        /**
         * Compares with == (equals), so two nulls pass. On a mismatch it delegates with a null
         * message, so the default text is used.
         */
        @JvmStatic
        fun assertEquals(any1: Any?, any2: Any?) {
            if (any1 == any2) {
                return
            }
            assertEquals(null, any1, any2)
        }

        /**
         * Example: with TAG "CnTest" and msg null, a mismatch throws "CnTest:any1 not equals
         * any2".
         */
        @JvmStatic
        fun assertEquals(msg: String?, any1: Any?, any2: Any?) {
            if (any1 != any2) {
                throw Exception("$TAG:${msg ?: "any1 not equals any2"}")
            }
        }

        /**
         * Calls in this class with a String second argument resolve to this companion helper, not
         * Kotlin's stdlib assert. They therefore throw whether or not JVM assertions are enabled.
         */
        @JvmStatic
        fun assert(flag: Boolean, msg: String?) {
            if (!flag) {
                throw Exception("$TAG:${msg ?: "assert error!"}")
            }
        }
    }

    /**
     * Calls every scenario except testLock3, in this fixed order.
     */
    fun testAll() {
        threadTypeTest()
        threadTypeTest2()
        testNullJoin()
        testCatch()
        testCertain()
        testEvent()
        testEach()
        testMulti()
        testMultiThrowable()
        testLock()
        testLock2()
        testSuspend()
        testFold()
        testLifecycle()
        testDelayCancel()
        testMultiCancel()
    }

    /**
     * TestEvent2 subclasses TestEvent, so testEvent can place a catch for the subclass ahead of
     * the one for its parent.
     */
    open class TestEvent : Event()
    class TestEvent2 : TestEvent()
    fun testEvent() {
        run {
            // The first map resets count, and the TestEvent handler reposts the event while count
            // < 2. Run one takes count 0→1 and reposts; run two takes it 1→2 and stops. The catch
            // for Throwable asserts false, so the event is expected never to reach it.
            val count = Ref.IntRef().apply { element = 0 }
            Chain.create()
                .postOnCPU()
                .map<Unit> {
                    count.element = 0
                }
                .map<Unit> {
                    EventManager.post(this, TestEvent())
                }
                .catch(TestEvent2::class.java) { }
                .catch(TestEvent::class.java) { t ->
                    count.element++
                    if (count.element < 2) {
                        EventManager.post(this, t)
                    }
                }
                .catch(Throwable::class.java) {
                    assert(false, "")
                }
                .start()
        }
        run {
            // Here the event is posted from the first map, ahead of a second map that would post
            // again. The same limit of two handler runs applies.
            val count = Ref.IntRef().apply { element = 0 }
            Chain.create()
                .postOnCPU()
                .map<Unit> {
                    count.element = 0
                    EventManager.post(this, TestEvent())
                }
                .map<Unit> {
                    EventManager.post(this, TestEvent())
                }
                .catch(TestEvent::class.java) { t ->
                    count.element++
                    if (count.element < 2) {
                        EventManager.post(this, t)
                    }
                }
                .start()
        }

    }

    fun testEach() {
        // The list goes out element by element on IO and back through eachJoin on CPU with
        // identity mappers. The final check needs the rebuilt list to equal [1, 2, 3, 4, 5], so
        // element order must survive both passes.
        val list = arrayListOf(1, 2, 3, 4, 5)
        Chain.create().runOnCPU()
            .map<List<Int>> { list }
            .runOnIO()
            .asList<Int> { it }
            .each { it }
            .runOnCPU()
            .asList<Int> { it }
            .eachJoin<Int> { it }
            .map {
                assert(list == it, "each test failed!")
            }
            .start()
    }

    fun testCatch() {
        // Schedules a logic task that fails after 500 ms and then cancels the chain. The later IO
        // map must be skipped, and catchCancel removes the delayed task by its id.
        val cancelDelayTestId1 = Ref.IntRef().apply { element = 0 }
        Chain.create().postOnCPU().map<Unit> {
            cancelDelayTestId1.element = BdpPool.postLogic(500, object : Runnable {
                override fun run() {
                    assert(false, "canceled test failed")
                }
            })
            cancel()
        }.postOnIO()
            .map<Unit> {
                ChainTest.assert(false, "return type error")
            }.catchCancel {
                BdpPool.cancelTask(cancelDelayTestId1.element)
                BdpLogger.d(TAG, "testCatch: cancel test success")
            }.start()

        // The postfix increment runs once while the message is built, so the catch expects the
        // count to be exactly 1. The second map asserts false, so it must be skipped after the
        // throw.
        val mapCatch = Ref.IntRef().apply { element = 0 }
        Chain.create().postOnCPU()
            .map<Unit> {
                throw NullPointerException("direct fail class test ${mapCatch.element++}")
            }
            .map<Unit> {
                ChainTest.assert(false, "return type error")
            }
            .postOnIO()
            .catch(Throwable::class.java) { error ->
                assert(mapCatch.element == 1, "map catch count error:${mapCatch.element}")
                BdpLogger.d(TAG, "testCatch catch error:${error} success")
            }
            .start()

        // runOnLogic moves the later steps to the logic thread, and each of them checks this. The
        // catch turns the IllegalArgumentException into a NullPointerException. The Exception
        // catch is expected to take it, since the Throwable catch after it asserts false.
        val cancelDelayTestId3 = Ref.IntRef().apply { element = 0 }
        Chain.create().postOnCPU().map<Unit> {
            throw IllegalArgumentException("illegal error,${cancelDelayTestId3.element++}")
        }.runOnLogic()
            .catch(IllegalArgumentException::class.java) { error ->
                throw NullPointerException(error.message)
            }
            .map<Unit> {
                assert(BdpPool.isOnLogic(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
                throw NullPointerException()
            }
            .catch(Exception::class.java) {
                assert(BdpPool.isOnLogic(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .catch(Throwable::class.java) {
                assert(false, "NullPointerException can not be run here")
                assert(BdpPool.isOnLogic(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .map<Unit> {
                BdpPool.cancelTask(cancelDelayTestId3.element)
                BdpLogger.d(TAG, "testCatch catch error:${it} success")
            }.start()
    }

    fun testCertain() {
        // certain receives the flow and the previous value, and its return value feeds the next
        // step. The following map therefore expects "test certain2".
        Chain.create().map<Unit> {
            assert(true, "async result error:")
        }.certain<String> { flow, it ->
            "test certain2"
        }.map<Unit> {
            assert("test certain2" == it, "certain work error:")
        }.certain<Unit> { flow, it ->
            assert(true, "certain run error")
        }.start()
    }

    fun threadTypeTest() {
        // The first map checks isOnAsync right after postOnCPU, so CPU tasks are expected to count
        // as async. runOnAsync and join must keep that thread type.
        Chain.create()
            .postOnCPU()
            .map<Unit> {
                assert(BdpPool.isOnAsync(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .runOnIO()
            .map<Unit> {
                assert(BdpPool.isOnIO(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .runOnAsync()
            .map<Unit> {
                assert(BdpPool.isOnAsync(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .join<Unit> {
                assert(BdpPool.isOnAsync(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .map<String> {
                assert(BdpPool.isOnAsync(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
                ""
            }.start()
    }

    fun threadTypeTest2() {
        // The join returns a chain posted to IO, and the step after it is expected to run on IO.
        // So the joined chain decides the thread for what follows.
        Chain.create()
            .postOnCPU()
            .map<Unit> {
            }
            .join<Unit> {
                postOnIO()
            }
            .map<Unit> {
                assert(BdpPool.isOnIO(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }.start()

    }

    /**
     * Sets the thread-local flag on this CPU worker and then blocks it in sleep until count
     * reaches 20. Meanwhile IO tasks post CPU tasks, which post the IO increments. The check
     * therefore needs the pool to keep making progress while this worker is blocked.
     */
    fun testSuspend() {
        Chain.create().postOnCPU()
            .map<Unit> {
                var count = 0
                ChainManager.BlockableForkJoinWorkerThreadExecutorThreadLocal.set(true)
                BdpPool.postIO {
                    while (count < 20) {
                        BdpPool.postCPU {
                            BdpPool.postIO {
                                count++
                            }
                            Thread.sleep(100)
                        }
                    }
                }
                while (count < 20) {
                    Thread.sleep(100)
                }
                Thread.sleep(100)
                assert(count >= 20, "$count suspend error")
            }
            .map<Unit> {
                // Clears the flag that the previous step set.
                ChainManager.BlockableForkJoinWorkerThreadExecutorThreadLocal.set(false)
            }
            .start()

    }

    /**
     *  produce Chain 保证操作线程安全
     */
    fun testLock() {
        // The same chain is started three times. lock/unlock bracket the increment and the join
        // that hops to IO. The later check requires that no more than times (3) runs ever finish.
        val lock = Any()
        val count = AtomicInteger(0)
        val finished = AtomicInteger(0)
        val remain = AtomicInteger(3)
        val times = 3
        val chain = Chain.create()
            .runOnIO()
            .map<Unit> {
                assert(BdpPool.isOnIO(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            }
            .lock(lock)
            .map<Unit> {
                count.incrementAndGet()
            }
            .join<Unit> {
                postOnIO()
            }
            .unlock(lock)
            .runOnIO()
            .map<Unit> {
                assert(finished.incrementAndGet() <= times, "same time produce error:${finished.get()}")
            }
            .map<Unit> {
                remain.decrementAndGet()
            }
        // A plain string literal, not a call. The three starts use the keys "Chain.produceKey()0",
        // "Chain.produceKey()1" and "Chain.produceKey()2".
        val key = "Chain.produceKey()"
        for (i in 0 until 3) {
            chain.start { "$key$i" }
        }
    }

    /**
     * The lock is taken before the IO hop. Each run increments count and then expects it to equal
     * 3 - realLock after the decrement. Run one gives 1, run two 2, run three 3. This holds only
     * if runs never interleave between lock and unlock.
     */
    fun testLock2() {
        val count = AtomicInteger(0)
        val realLock = AtomicInteger(3)
        val lock = Any()
        val chain = Chain.create().lock(lock).postOnIO().map<AtomicInteger> {
            count.getAndIncrement()
            count
        }.map<AtomicInteger> {
            val expectCount = 3 - realLock.decrementAndGet()
            assert(it.get() == expectCount, "lock race error")
            it
        }.unlock(lock)
        for (i in 0 until 3) {
            chain.start()
        }
    }

    /**
     * lock and unlock receive the same string literal as the lock object.
     */
    fun testLock3() {
        Chain.create().postOnIO()
            .map<Unit> {
            }
            .lock("11")
            .map<Unit> {
                BdpLogger.d(TAG, "testLock3 map")
            }
            .unlock("11")
            .start()
    }

    /**
     * cancel is called at once on the value start returns, before the 300 ms delay ends. The map
     * must never run, and the cancel should arrive at catchCancel.
     */
    fun testDelayCancel() {
        Chain.create().postOnTask(BdpTask.Builder().delayedMillis(300).onIO())
            .map<Unit> {
                ChainTest.assert(false, "sdk cancel error")
            }
            .catchCancel {
            }.start().cancel()
    }

    fun testFold() {
        // The second foldJoin indexes the array with count, reset to 0 just before. It expects its
        // second argument to be 0, 1, 2, 3, 4 in that order.
        val count = Ref.IntRef().apply { element = 0 }
        Chain.create().runOnOWN().map<List<Int>> {
            arrayListOf(0, 1, 2, 3, 4)
        }.foldJoin(0) { base, fold ->
            count.element++
            base
        }.map<IntArray> {
            count.element = 0
            it.toIntArray()
        }.foldJoin(0) { intArray, fold ->
            assert(intArray[count.element++] == fold, "fold error${count.element}")
        }
            .map<Unit> {
            }
            .start()
    }

    fun testMulti() {
        // asMulti takes the first array plus three appended branches, so combine must yield 4
        // arrays. One branch hops to async, yet the step after combine is expected back on IO,
        // where the chain was posted before asMulti.
        Chain.create().postOnCPU()
            .map<IntArray> {
                BdpPool.postIO { }
                ChainTest.assert(BdpPool.isOnCPU(), "cpu thread error")
                intArrayOf(0, 1, 2, 3, 4)
            }
            .postOnIO()
            .asMulti()
            .append<IntArray> {
                intArrayOf(0, 1, 2, 3, 4)
            }
            .appendJoin<IntArray> {
                postOnAsync<Unit>()
                    .map<IntArray> {
                        ChainTest.assert(BdpPool.isOnAsync(), "async error")
                        intArrayOf(0, 1, 2, 3, 4)
                    }
            }
            .append<IntArray> {
                intArrayOf(0, 1, 2, 3, 4)
            }
            .combine<Array<IntArray>> { }
            .map<Unit> {
                BdpLogger.d(TAG, "testMulti: block")
                ChainTest.assert(it.size == 4, "merge arrays error")
                ChainTest.assert(BdpPool.isOnIO(), "sneak thread type error")
            }.start()
    }

    fun testMultiThrowable() {
        // The throw makes 100 unreachable; the value only gives the block its Int type. The
        // NullPointerException is expected to pass combine and reach the catch.
        Chain.create().postOnIO()
            .asMulti()
            .append<Int> {
                throw NullPointerException("test error")
                100
            }
            .appendJoin<Int> {
                postOnIO()
                    .map<Int> { 200 }
            }
            .combine<Array<Int>> { }
            .catch(NullPointerException::class.java) {

            }
            .start()
    }

    fun testMultiCancel() {
        // Each branch hops threads and posts back before combine. The whole flow is cancelled from
        // a logic task 50 ms after start. The catch only checks that it runs on a BdpPool task
        // thread.
        val flow = Chain.create().postOnLogic()
            .asMulti()
            .appendJoin<Int> {
                postOnIO()
                    .map<Int> {
                        ChainTest.assert(BdpPool.isOnLogic(), "cancel task thread type error")
                        100
                    }
                    .postOnLite()
            }
            .appendJoin<Int> {
                postOnAsync()
                    .map<Int> {
                        ChainTest.assert(BdpPool.isOnLogic(), "cancel task thread type error")
                        200
                    }
                    .postOnLogic()
            }
            .appendJoin<Int> {
                postOnCPU()
                    .map<Int> { 300 }
                    .postOnLogic()
            }
            .combine<Array<Int>> { }
            .catch(Throwable::class.java) {
                ChainTest.assert(BdpPool.isOnTaskThread(), "throwable already cancel? thread type error")
                BdpLogger.d(TAG, "testMultiCancel: cancel success")
            }
            .start()
        BdpPool.postLogic(50) {
            flow.cancel()
        }

    }

    fun testLifecycle() {
        // owner1 is declared before the LifecycleOwner because the registry needs that owner to be
        // built. getLifecycle uses !!, so owner1 must be assigned before anything queries the
        // lifecycle.
        var owner1: LifecycleRegistry? = null
        val lifecycle1 = object : LifecycleOwner {
            override fun getLifecycle(): Lifecycle {
                return owner1!!
            }
        }
        owner1 = LifecycleRegistry(lifecycle1)
        owner1.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        Chain.create().postOnTask(BdpTask.Builder().lifecycle(lifecycle1).onIO())
            .map<Unit> {
                BdpLogger.d(TAG, "testLifecycle map")
            }
            .catchCancel {
                BdpLogger.d(TAG, "testLifecycle success")
            }
            .start()

        // Destroying the lifecycle 100 ms later is expected to cancel the IO task bound to it, so
        // catchCancel logs success.
        BdpPool.postMain(100) {
            owner1!!.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    fun testNullJoin() {
        // The map returns null after one increment. The first nullJoin therefore expects the
        // counter to be exactly 1.
        val chain = Ref.IntRef().apply { element = 0 }
        Chain.create().map<Int?> {
            chain.element++
            null
        }
            .nullJoin<Unit> {
                assert(chain.element == 1, "null join error")
            }
            .nullJoin<Unit> { }
            .map<Unit> {
            }
            .start()
    }

}
