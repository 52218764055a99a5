// Stand-in for the TTNet retrofit layer (outside SDK): one service-method call, run once.
package com.bytedance.retrofit2;

public interface Call<T> extends Cloneable {
    Response<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Call<T> clone();
}
