// Stand-in for the ByteDance push SDK: a sub-SDK an app plugs into the push service.
package com.ss.android.message;

public interface b_2 {
}
