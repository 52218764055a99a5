package com.bytedance.im.core.internal.db.wrapper;

/**
 * Told when a transaction begins, commits or rolls back.
 */
public interface ISQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
