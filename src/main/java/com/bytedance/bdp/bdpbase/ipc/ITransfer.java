/*
 * A Binder interface in two halves. On the caller's side, Proxy writes an interface token, a
 * presence flag and then the parceled Request, or a callback binder. On the serving side,
 * Stub.onTransact reads these back in the same order and calls execute, register or unRegister. A
 * Response returns the same way, behind a 0 or 1 flag so that null survives the trip. Both sides
 * must agree on DESCRIPTOR and on the transaction codes.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The serving side of BdpIPC: runs requests on the registered implementations and keeps the
 * callers' callback channels.
 */
public interface ITransfer extends IInterface {

    Response execute(Request request) throws RemoteException;

    void register(ICallback callback) throws RemoteException;

    void unRegister(ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ITransfer {
        /**
         * Proxy writes it as the interface token and onTransact checks it with enforceInterface,
         * so a mismatch makes the transaction fail.
         */
        private static final String DESCRIPTOR = "com.bytedance.bdp.bdpbase.ipc.ITransfer";
        static final int TRANSACTION_EXECUTE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 2;

        protected Stub() {
            // attachInterface lets queryLocalInterface find this stub, and asInterface relies on
            // that to skip parceling within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The stub itself for a binder of this process (calls then skip parceling), else a proxy
         * that transacts.
         */
        public static ITransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITransfer) {
                return (ITransfer) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_EXECUTE: {
                    data.enforceInterface(DESCRIPTOR);
                    // This mirrors the proxy's flag: 0 means the caller sent null, and execute
                    // then receives null.
                    Request request = data.readInt() != 0 ? Request.CREATOR.createFromParcel(data) : null;
                    Response response = execute(request);
                    // Written before the payload so that the proxy's readException finds the
                    // status first.
                    reply.writeNoException();
                    reply.writeInt(response != null ? 1 : 0);
                    if (response != null) {
                        response.writeToParcel(reply, 0);
                    }
                    return true;
                }
                case TRANSACTION_REGISTER:
                case TRANSACTION_UNREGISTER: {
                    data.enforceInterface(DESCRIPTOR);
                    // Register and unregister share one layout, a single strong binder, and differ
                    // only in their code.
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_REGISTER) {
                        register(callback);
                    } else {
                        unRegister(callback);
                    }
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Other codes, such as the framework's interface-descriptor query, go to
                    // Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ITransfer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Response execute(Request request) throws RemoteException {
                // Both parcels come from the pool, and finally recycles them even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(request != null ? 1 : 0);
                    if (request != null) {
                        request.writeToParcel(data, 0);
                    }
                    // Flags 0 makes this a two-way call: the thread blocks until the serving side
                    // replies.
                    mRemote.transact(TRANSACTION_EXECUTE, data, reply, 0);
                    // Rethrows an exception the serving side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    // A 0 flag from the server yields null, so execute through a proxy can return
                    // null.
                    return reply.readInt() != 0 ? Response.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void register(ICallback callback) throws RemoteException {
                send(TRANSACTION_REGISTER, callback);
            }

            @Override
            public void unRegister(ICallback callback) throws RemoteException {
                send(TRANSACTION_UNREGISTER, callback);
            }

            private void send(int code, ICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
