// Stand-in for the TTNet retrofit layer (outside SDK): receives an enqueued call's outcome.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
