package com.bytedance.im.core.internal.db.wrapper;

/**
 * A query handed to a cursor factory.
 */
public interface ISQLiteQuery {

}
