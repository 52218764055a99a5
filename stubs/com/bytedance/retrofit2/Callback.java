// Stand-in for the TTNet retrofit layer (outside SDK): receives an enqueued call's outcome.
package com.bytedance.retrofit2;

public interface Callback<T> {
    /** The responses calls make are v's, so an implementation overrides either form. */
    @SuppressWarnings("unchecked")
    default void onResponse(Call<T> call, Response<T> response) { onResponse(call, (v<T>) response); }

    default void onResponse(Call<T> call, v<T> response) { onResponse(call, (Response<T>) response); }

    void onFailure(Call<T> call, Throwable t);
}
