/*
 * Holds a native function pointer and sends encoded arguments to it through nativeInvoke. invoke
 * sends a count of 2, then the exception slot and the result; dispatch sends a count of 1 and the
 * value. destroy releases the pointer and zeroes it, and finalize releases it only if it is still
 * nonzero. All methods are synchronized, so a release cannot interleave with a send.
 */
package com.bytedance.unisus.unimodule;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.unisus.unicorn.BinaryEncoder;

import java.nio.ByteBuffer;

// Callable 对象持有一个后端入参的函数对象，可以通过 dispatch 函数后端该函数，并传递参数返回值
public class Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Zero means released: invoke and dispatch then log an error and send nothing.
     */
    private long mNativePtr;

    public Callable(long nativePtr) {
        this.mNativePtr = nativePtr;
    }

    public synchronized void invoke(JSCallException exception, Object result) {
        if (PatchProxy.proxy(new Object[]{exception, result}, this, changeQuickRedirect, false, 41470).isSupported) {
            return;
        }
        if (mNativePtr == 0) {
            Log.e("UnisusModule", "callback invoke failed: mNativePtr is NULL");
            return;
        }

        BinaryEncoder encoder = new BinaryEncoder();

        // Two values always follow, and the exception slot comes first. A null exception is
        // written with writeNull, so the native side always reads a pair.
        encoder.writeInt(2);
        if (exception == null) {
            encoder.writeNull();
        } else {
            encoder.writeValue(exception);
        }
        encoder.writeValue(result);

        nativeInvoke(mNativePtr, encoder.toByteBuffer());
    }

    public synchronized void dispatch(Object value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 41471).isSupported) {
            return;
        }
        if (mNativePtr == 0) {
            Log.e("UnisusModule", "callback invoke failed: mNativePtr is NULL");
            return;
        }

        BinaryEncoder encoder = new BinaryEncoder();

        encoder.writeInt(1); // number of values that follow
        encoder.writeValue(value);

        nativeInvoke(mNativePtr, encoder.toByteBuffer());
    }

    public synchronized void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41473).isSupported) {
            return;
        }
        nativeReleaseNativePtr(mNativePtr);
        // Zeroing the pointer makes finalize skip a second release and makes later sends log and
        // return.
        this.mNativePtr = 0;
    }

    @Override
    public synchronized void finalize() throws Throwable {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41472).isSupported) {
            return;
        }
        if (mNativePtr != 0) {
            nativeReleaseNativePtr(mNativePtr);
            this.mNativePtr = 0;
        }
        super.finalize();
    }

    private native void nativeInvoke(long ptr, ByteBuffer value);

    private native void nativeReleaseNativePtr(long ptr);
}
