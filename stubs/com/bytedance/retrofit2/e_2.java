// Stand-in for the TTNet retrofit layer (outside SDK): the callback of an enqueued call, under its short name.
package com.bytedance.retrofit2;

public interface e_2<T> {
    void onResponse(b_2<T> call, v<T> response);

    void onFailure(b_2<T> call, Throwable t);
}
