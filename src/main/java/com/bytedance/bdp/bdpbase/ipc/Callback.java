package com.bytedance.bdp.bdpbase.ipc;

/**
 * Result of an enqueued Call.
 */
public interface Callback<T> {
    void onResponse(Call<T> call, T response);

    void onFailure(Call<T> call, Throwable t);
}
