// Stand-in for the TTNet retrofit layer (outside SDK): a call exposing what its request recorded.
package com.bytedance.retrofit2;

public interface IRequestInfo {
    /** The request's record (a frameworks.baselib.network.http.a_2), or null. */
    Object e();
}
