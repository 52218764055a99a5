// Stand-in for the TTNet retrofit layer (outside SDK): the call under its short name.
package com.bytedance.retrofit2;

public interface b_2<T> extends Call<T> {
    /** Runs the call. */
    v<T> a() throws Exception;

    /** The request last sent, or null before the call ran. */
    default com.bytedance.retrofit2.client.Request h() { return null; }

    /** Runs the call on the HTTP executor and tells the callback. */
    void a(e_2<T> callback);
}
