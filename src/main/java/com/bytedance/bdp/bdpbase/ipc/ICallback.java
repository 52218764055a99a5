/*
 * Binder interface through which a request callback is delivered and, via gc and gcAll, later
 * released on the other side. Stub is the receiving end: onTransact unmarshals each transaction
 * code and calls the subclass's callback, gc or gcAll. Proxy is the sending end and writes the
 * same fields in the same order, then reads the reply back. asInterface chooses between the two
 * and returns the local object when the binder lives in the same process. The callback transaction
 * also carries nanoTime stamps, and the proxy stores the resulting costs on the Response.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.bdp.bdpbase.util.ClassLoaderUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * Provides to notify client request calling
 */
interface ICallback extends IInterface {

    Response callback(Request request) throws RemoteException;

    void gc(List<Long> requestIds) throws RemoteException;

    void gcAll() throws RemoteException;

    public abstract class Stub extends Binder implements ICallback {

        private static final String DESCRIPTOR = "com.bytedance.bdp.bdpbase.ipc.ICallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and Stub and Proxy must agree on them;
         * offsets 1 and 2 have no case here, so they fall through to super.onTransact.
         */
        static final int TRANSACTION_CALLBACK = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_GC = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_GC_ALL = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Construct the stub at attach it to the interface.
         */
        Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bytedance.bdp.bdpbase.ipc.ICallback interface,
         * generating a proxy if needed.
         */
        static ICallback asInterface(IBinder obj) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 14317);
            if (proxyResult.isSupported) {
                return (ICallback) proxyResult.result;
            }
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process returns the Stub itself, so calls skip parceling; any
            // other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallback))) {
                return ((ICallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, 14316);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query with this interface's name.
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }
                case Stub.TRANSACTION_CALLBACK: {
                    // Rejects a parcel whose interface token does not match DESCRIPTOR.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final Request request;
                    // A leading int marks whether a request is present (0 means null), as written
                    // by Proxy.callback.
                    if ((0 != data.readInt())) {
                        // The sender's nanoTime stamp comes before the request, and the difference
                        // is written into the reply ahead of the exception header, which is why
                        // Proxy reads a long before calling readException.
                        long reqCost = data.readLong();
                        request = Request.CREATOR.createFromParcel(data);
                        reply.writeLong(System.nanoTime() - reqCost);
                    } else {
                        request = null;
                    }
                    final Response response = this.callback(request);
                    reply.writeNoException();
                    if ((response != null)) {
                        reply.writeInt(1);
                        // The timestamp goes in before the response body, so the receiver can
                        // subtract it from its own nanoTime after unparceling.
                        long respCost = System.nanoTime();
                        reply.writeLong(respCost);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case Stub.TRANSACTION_GC: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // The id list is read with the application class loader and pairs with
                    // writeList in Proxy.gc.
                    gc(data.readArrayList(ClassLoaderUtil.getApplicationClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_GC_ALL: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    gcAll();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICallback {

            public static ChangeQuickRedirect changeQuickRedirect = null;
            private IBinder mRemote;

            /**
             * Holds the remote binder, and each method writes DESCRIPTOR first so that the Stub's
             * enforceInterface check passes.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Response callback(Request request) throws RemoteException {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 14315);
                if (proxyResult.isSupported) {
                    return (Response) proxyResult.result;
                }
                // Parcels come from the pool and are recycled in finally, including when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Response response;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((request != null)) {
                        data.writeInt(1);
                        long reqCost = System.nanoTime();
                        data.writeLong(reqCost);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_CALLBACK, data, reply, 0);
                    // Reads must mirror the Stub's write order: request cost, exception header,
                    // presence flag, response timestamp, then the response itself.
                    long reqCost = reply.readLong();
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        long costTransact = reply.readLong();
                        response = Response.CREATOR.createFromParcel(reply);
                        // The response cost spans from the Stub's timestamp to the end of
                        // unparceling on this side.
                        response.setTransactResponseCost(System.nanoTime() - costTransact);
                        response.setTransactRequestCost(reqCost);
                    } else {
                        response = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

            @Override
            public void gc(List<Long> requestIds) throws RemoteException {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestIds}, this, changeQuickRedirect, false, 14314);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The ids are sent as a generic list, which the Stub reads back with
                    // readArrayList.
                    data.writeList(requestIds);
                    mRemote.transact(Stub.TRANSACTION_GC, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void gcAll() throws RemoteException {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14313);
                if (proxyResult.isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_GC_ALL, data, reply, 0);
                    // Surfaces on this side any exception the remote side wrote into the reply
                    // header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
