// Stand-in for the TTNet retrofit layer (outside SDK): one service-method call, run once.
package com.bytedance.retrofit2;

public interface Call<T> extends Cloneable {
    Response<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    /** Runs the call (its short name). */
    @SuppressWarnings("unchecked")
    default v<T> a() throws Exception { return (v<T>) execute(); }

    /** Enqueues the call (its short name). */
    default void a(Callback<T> callback) { enqueue(callback); }

    /** Cancels the call (its short name). */
    default void c() { cancel(); }

    /** Whether the call was canceled (its short name). */
    default boolean f() { return isCanceled(); }
}
