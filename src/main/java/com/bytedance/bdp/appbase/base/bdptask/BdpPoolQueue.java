/*
 * Holds pending BdpFutureTasks in one PriorityBlockingQueue per task type. The Adapter decides how
 * many queues exist, which index each type maps to, and how many tasks of each type may run at
 * once. offer routes a task to the queue for its type. poll and pollForce share a lock and remove
 * the smallest head, by BdpFutureTask.compareTo, among the types still below their concurrency
 * limit. Callers keep the running count for each type through incrementCurConcurrent and
 * decrementCurConcurrent. Those counts decide whether allowRun admits or holds back a type, and
 * the peaks they reach are reported by getMaxConcurrentAndReset.
 */
package com.bytedance.bdp.appbase.base.bdptask;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class BdpPoolQueue<E extends BdpFutureTask<?>> extends AbstractQueue<E> implements BlockingQueue<E> {

    /**
     * Serialises the pick-then-poll step in dequeue and pollForce, and the scan in peek. offer,
     * size, clear, contains and remove do not take this lock; they rely on each inner queue's own
     * thread safety.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private final Adapter adapter;
    private final List<PriorityBlockingQueue<E>> mQueues;

    /**
     * Peak running count for each type since the last getMaxConcurrentAndReset call. These fields
     * are read and written only inside synchronized methods.
     */
    private int maxIOConcurrent = 0;
    private int maxCPUConcurrent = 0;
    private int maxOWNConcurrent = 0;

    // 实时状态管理——当前并发数
    private final AtomicInteger curIOConcurrent = new AtomicInteger(0);
    private final AtomicInteger curCPUConcurrent = new AtomicInteger(0);
    private final AtomicInteger curOWNConcurrent = new AtomicInteger(0);

    @Override
    public void clear() {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10854).isSupported) {
            return;
        }
        // Empties each type's queue in turn without taking the lock. A task offered to a queue
        // that has already been cleared stays in it.
        for (PriorityBlockingQueue<E> queue : mQueues) {
            queue.clear();
        }
    }

    @Override
    public E take() throws InterruptedException {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10857);
        if (patchResult.isSupported) {
            return (E) patchResult.result;
        }
        return poll();
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{new Long(timeout), unit}, this, changeQuickRedirect, false, 10855);
        if (patchResult.isSupported) {
            return (E) patchResult.result;
        }
        return poll();
    }

    BdpPoolQueue(Adapter adapter) {
        this.adapter = adapter;
        // Creates one queue for each type index from 0 to typeCount-1. offer depends on this
        // layout to reject any index outside that range.
        mQueues = new ArrayList<>(adapter.typeCount());
        for (int i = 0; i < adapter.typeCount(); i++) {
            mQueues.add(new PriorityBlockingQueue<E>());
        }
    }

    @Override
    public E peek() {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10851);
        if (patchResult.isSupported) {
            return (E) patchResult.result;
        }
        lock.lock();
        E result = null;
        try {
            // Unlike dequeue, peek ignores concurrency limits. The head it returns may belong to a
            // type that poll would skip.
            for (PriorityBlockingQueue<E> queue : mQueues) {
                E tryPeeky = queue.peek();
                if (tryPeeky == null) {
                    continue;
                }
                if (result == null || tryPeeky.compareTo(result) < 0) {
                    result = tryPeeky;
                }
            }
        } finally {
            lock.unlock();
        }
        return result;
    }

    @Override
    public Iterator<E> iterator() {
        return null;
    }

    @Override
    public int remainingCapacity() {
        // The inner queues are unbounded, so capacity is reported as unlimited.
        return Integer.MAX_VALUE;
    }

    @Override
    public int drainTo(Collection<? super E> c) {
        return 0;
    }

    @Override
    public int drainTo(Collection<? super E> c, int maxElements) {
        return 0;
    }

    @Override
    public Object[] toArray() {
        return new Object[0];
    }

    @Override
    public E poll() {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10860);
        if (patchResult.isSupported) {
            return (E) patchResult.result;
        }
        // dequeue peeks and then polls as two separate steps. Holding the lock stops another poll
        // or pollForce from taking the chosen task between those steps.
        lock.lock();
        try {
            return dequeue();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10859);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        // Sums the inner sizes without taking the lock. Under concurrent offers or polls, the
        // total is a snapshot that may mix before and after states.
        int size = 0;
        for (PriorityBlockingQueue<E> queue : mQueues) {
            size += queue.size();
        }
        return size;
    }

    @Override
    public boolean offer(E extension) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{extension}, this, changeQuickRedirect, false, 10856);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // If the adapter maps the task's type to a negative or too-large index, the task is
        // rejected with IllegalStateException instead of being queued.
        int index = adapter.typeToIndex(extension.taskType);
        if (index < 0 || index >= adapter.typeCount()) {
            throw new IllegalStateException("index $index out of 0..${adapter.typeCount - 1}");
        }

        // The inner queue is unbounded, so this offer is accepted and true is returned.
        mQueues.get(index).offer(extension);
        return true;
    }

    @Override
    public void put(E e) throws InterruptedException {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 10847).isSupported) {
            return;
        }
        // Delegates to offer, which never waits for space.
        offer(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{e, new Long(timeout), unit}, this, changeQuickRedirect, false, 10852);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        return offer(e);
    }

    @Override
    public boolean contains(Object o) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 10848);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        for (PriorityBlockingQueue<E> queue : mQueues) {
            if (queue.contains(o)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 10858);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // Removes the object from the first queue that holds it, so at most one occurrence across
        // all queues is removed.
        for (PriorityBlockingQueue<E> queue : mQueues) {
            if (queue.remove(o)) {
                return true;
            }
        }
        return false;
    }

    // 出队操作
    // 这里要注意，因为dequeue并不能保证原子性，所以
    // 外层要保证lock
    private E dequeue() {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10850);
        if (patchResult.isSupported) {
            return (E) patchResult.result;
        }
        E result = null;
        int index = -1;
        for (int i = 0; i < mQueues.size(); i++) {
            E tryPeeky = mQueues.get(i).peek();
            if (tryPeeky == null) {
                continue;
            }
            // Only the head of each queue is checked, so a type at its limit hides all of its
            // tasks. The result is the best head among the types still allowed to run. Example:
            // the CPU limit is 2 with 2 running, and IO is below its limit; the IO head is
            // returned even if the CPU head compares smaller.
            if (!allowRun(tryPeeky.taskType)) {
                // this type has reached its concurrency limit, skip it
                continue;
            }
            if (result == null || tryPeeky.compareTo(result) < 0) {
                result = tryPeeky;
                index = i;
            }
        }
        // index stays -1 when every queue is empty or every non-empty type is at its limit, and in
        // that case null is returned.
        if (index >= 0) {
            // 最终结果为任务
            result = mQueues.get(index).poll();
        } else {
            // 没有满足条件的
            result = null;
        }
        return result;
    }

    // Dequeues the best runnable task among the queues of the given types
    E pollForce(BdpTask.TaskType... types) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{types}, this, changeQuickRedirect, false, 10853);
        if (patchResult.isSupported) {
            return (E) patchResult.result;
        }
        lock.lock();
        E result = null;
        int index = -1;
        try {
            // Uses the same selection as dequeue, restricted to the queues of the listed types.
            // List order matters only for ties: the earlier type is kept, because only a strictly
            // smaller head replaces the current pick.
            for (int i = 0; i < types.length; i++) {
                int typeIndex = adapter.typeToIndex(types[i]);
                E tryPeeky = mQueues.get(typeIndex).peek();
                if (tryPeeky == null) {
                    continue;
                }
                if (!allowRun(tryPeeky.taskType)) {
                    continue;
                }
                if (result == null || tryPeeky.compareTo(result) < 0) {
                    result = tryPeeky;
                    index = typeIndex;
                }
            }
            if (index < 0) {
                return null;
            }
            return mQueues.get(index).poll();
        } finally {
            lock.unlock();
        }
    }

    // 并发控制
    boolean allowRun(BdpTask.TaskType type) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 10846);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // Compares the live count with the adapter's limit, so a limit of 0 blocks the type
        // entirely. Only incrementCurConcurrent and decrementCurConcurrent change the count.
        return getTaskTypeCurConcurrent(type).get() < adapter.getTypeMaxConcurrent(type);
    }

    /**
     * Returns the peak running count for IO, CPU or OWN since the last call, then sets it to zero.
     * Example: the count goes 1, 2, 3 and back to 1; this returns 3, and a call right after
     * returns 0 until the next increment. Any other type returns 0.
     */
    synchronized int getMaxConcurrentAndReset(BdpTask.TaskType type) {
        if (type == BdpTask.TaskType.IO) {
            int max = maxIOConcurrent;
            maxIOConcurrent = 0;
            return max;
        }
        if (type == BdpTask.TaskType.CPU) {
            int max = maxCPUConcurrent;
            maxCPUConcurrent = 0;
            return max;
        }
        if (type == BdpTask.TaskType.OWN) {
            int max = maxOWNConcurrent;
            maxOWNConcurrent = 0;
            return max;
        }

        return 0;
    }

    synchronized int incrementCurConcurrent(BdpTask.TaskType type) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 10849);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        // The increment and the peak update both happen under this object's monitor, so two
        // concurrent increments cannot lose the higher peak. Types other than IO, CPU and OWN
        // increase the IO counter but record no peak.
        int cur = getTaskTypeCurConcurrent(type).incrementAndGet();
        if (type == BdpTask.TaskType.IO) {
            maxIOConcurrent = Math.max(maxIOConcurrent, cur);
        } else if (type == BdpTask.TaskType.CPU) {
            maxCPUConcurrent = Math.max(maxCPUConcurrent, cur);
        } else if (type == BdpTask.TaskType.OWN) {
            maxOWNConcurrent = Math.max(maxOWNConcurrent, cur);
        }
        return cur;
    }

    int decrementCurConcurrent(BdpTask.TaskType type) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 10845);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        // The atomic decrement is enough here without synchronization, because peaks only track
        // increases.
        return getTaskTypeCurConcurrent(type).decrementAndGet();
    }

    private AtomicInteger getTaskTypeCurConcurrent(BdpTask.TaskType type) {
        if (type == BdpTask.TaskType.IO) {
            return curIOConcurrent;
        }
        if (type == BdpTask.TaskType.CPU) {
            return curCPUConcurrent;
        }
        if (type == BdpTask.TaskType.OWN) {
            return curOWNConcurrent;
        }

        // Any other type, such as LOGIC or MAIN, falls back to the IO counter, so its running
        // tasks and IO's running tasks count against each other.
        return curIOConcurrent;
    }

    PoolStatus getPoolStatus(BdpTask.TaskType type) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 10844);
        if (patchResult.isSupported) {
            return (PoolStatus) patchResult.result;
        }
        // The running count and the waiting size are read separately without the lock, so together
        // they form a loose snapshot.
        int concurrent = getTaskTypeCurConcurrent(type).get();
        int index = adapter.typeToIndex(type);
        int waiting = mQueues.get(index).size();

        return new PoolStatus(type, concurrent, waiting);
    }

    /**
     * Defines the queue layout. typeCount sets how many inner queues exist, typeToIndex must map
     * each type into 0..typeCount-1, and getTypeMaxConcurrent gives the running-count limit that
     * allowRun enforces.
     */
    abstract static class Adapter {
        abstract int typeCount();

        abstract int typeToIndex(BdpTask.TaskType type);

        abstract int getTypeMaxConcurrent(BdpTask.TaskType type);
    }

    public static com.bytedance.hotfix.base.ChangeQuickRedirect changeQuickRedirect;
}
