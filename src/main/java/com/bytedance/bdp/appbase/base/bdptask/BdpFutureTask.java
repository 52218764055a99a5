/*
 * Wraps a Callable or Runnable as a FutureTask that carries scheduling data copied from a BdpTask,
 * and orders itself against other such tasks. setBdpTask must run before the task is queued,
 * because it fills in the group rank, priority, type, id and error flag that compareTo and the
 * pool queues read. Tasks are ordered by group first, then by priority, then by creation order;
 * only head-group tasks take the newest first. A failure is stored in the future and, unless
 * tryCatch was set, is also sent to the pool's uncaught exception handler.
 */
package com.bytedance.bdp.appbase.base.bdptask;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * FutureTask that implements the Comparable interface
 */
public class BdpFutureTask<V> extends FutureTask<V> implements Comparable<BdpFutureTask<?>> {

    /**
     * Group ranks: a lower value sorts earlier, so HIGH (head) tasks come before NORMAL tasks,
     * which come before LOW (tail) tasks.
     */
    private static final int HIGH = -1;
    private static final int NORMAL = 0;
    private static final int LOW = 1;

    public static ChangeQuickRedirect changeQuickRedirect;

    // task order generator
    private static final AtomicLong CREATE_ORDER = new AtomicLong();

    // The priority of a task group to which it belongs
    private int mGroupPriority = NORMAL;
    // The priority of this task
    private long mPriority = 0;

    // Task creation order, using a class static generator to ensure uniqueness
    private final long mCreateOrder = CREATE_ORDER.getAndIncrement();

    /**
     * Copied from the task's tryCatch flag. When it is true, setException keeps the failure inside
     * the future only.
     */
    private boolean tryCache = false;

    BdpTask task = null;
    /**
     * Stays CPU until setBdpTask copies the task's own type. The pool queues route and limit tasks
     * by this value.
     */
    BdpTask.TaskType taskType = BdpTask.TaskType.CPU;
    int taskId = 0;

    final LinkedList<TracePoint> tracePoints = new LinkedList<>();

    // Whether it is the submission of the head team
    boolean isHead() {
        return mGroupPriority == HIGH;
    }

    boolean logicThread() {
        return taskType == BdpTask.TaskType.LOGIC;
    }

    boolean mainThread() {
        return taskType == BdpTask.TaskType.MAIN;
    }

    BdpFutureTask(Callable<V> callable) {
        super(callable);
    }

    BdpFutureTask(Runnable runnable, V result) {
        super(runnable, result);
    }

    void setBdpTask(BdpTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 10686).isSupported) {
            return;
        }
        this.task = task;
        configFutureTask(task);
    }

    private void configFutureTask(BdpTask task) {
        // If both flags are set, queueHead wins and the rank is HIGH.
        if (task.queueHead) {
            mGroupPriority = HIGH;
        } else if (task.queueTail) {
            mGroupPriority = LOW;
        } else {
            mGroupPriority = NORMAL;
        }
        mPriority = task.priority;

        tryCache = task.tryCatch;

        taskType = task.taskType;
        taskId = task.taskId;
    }

    @Override
    public void setException(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10687).isSupported) {
            return;
        }
        super.setException(throwable);
        // super.setException runs first, so the future has already failed by the time the handler
        // sees the error.
        if (!tryCache) {
            BdpPoolImpl.INSTANCE.getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    @Override
    public int compareTo(BdpFutureTask<?> another) {
        // cross group priority is significant
        // Ensure that task groups sort in ascending order: high/normal/low
        if (mGroupPriority < another.mGroupPriority) {
            return -1;
        } else if (mGroupPriority > another.mGroupPriority) {
            return 1;
        } else {
            // Within the same group, the smaller priority value comes first
            if (mPriority < another.mPriority) {
                return -1;
            } else if (mPriority > another.mPriority) {
                return 1;
            } else {
                // This branch is reached only when group and priority are equal, so both tasks
                // share the HIGH group and the same priority. Example: two head tasks with
                // priority 0 are created with orders 5 and 7, and the one with order 7 sorts
                // first. Head tasks whose priority is Integer.MIN_VALUE go to the
                // first-in-first-out branch below.
                if (mGroupPriority == HIGH && mPriority > Integer.MIN_VALUE) {
                    // Later first out of the queue
                    long createOrderCompare = mCreateOrder - another.mCreateOrder;
                    if (createOrderCompare > 0) {
                        return -1;
                    } else if (createOrderCompare < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    // Normal tasks, tail tasks and head tasks with MIN_VALUE priority sort by
                    // earlier creation first, so orders 5 and 7 put 5 first. The result is 0 only
                    // when a task is compared with itself, since creation orders are unique.
                    long createOrderCompare = mCreateOrder - another.mCreateOrder;
                    if (createOrderCompare < 0) {
                        return -1;
                    } else if (createOrderCompare > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }
}
