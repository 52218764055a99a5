/*
 * Pre-emption rules that shouldNotifyProvider applies between same-type requests.
 */
package android.ss.com.vboost.schedule;

/**
 * 同类型请求之间的优先策略
 */
enum QueuePolicy {
    FIFO(0),
    LIFO(1),
    SMALL(2),
    LAGER(3);

    QueuePolicy(int value) {}
}
