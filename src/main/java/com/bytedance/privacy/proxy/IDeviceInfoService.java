/*
 * Defines a one-call Binder interface for asking another process for device information, in the
 * usual stub-and-proxy layout. A caller turns an IBinder into the interface with Stub.asInterface;
 * across processes that yields a Proxy, which writes the descriptor token and the request bundle
 * into a parcel and transacts TRANSACTION_QUERY. On the service side, Stub.onTransact checks the
 * token, reads the bundle, runs the implementation's query and writes an exception header followed
 * by the result. Both sides must keep the same order: token then bundle going out, header then
 * bundle coming back.
 */
package com.bytedance.privacy.proxy;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The device information service another process binds to: one call, query, with the request and
 * the answer in bundles. Stub is the service side; asInterface gives a caller the local stub or a
 * proxy over the binder.
 */
public interface IDeviceInfoService extends IInterface {
    Bundle query(Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceInfoService {
        private static final String DESCRIPTOR = "com.bytedance.privacy.proxy.IDeviceInfoService";
        /**
         * FIRST_CALL_TRANSACTION is the lowest code open to user calls; Stub and Proxy must agree
         * on this value.
         */
        static final int TRANSACTION_QUERY = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return the stub
            // itself, so callers in the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the caller gets the stub and calls query directly; otherwise a
            // Proxy parcels each call across the binder.
            return local instanceof IDeviceInfoService ? (IDeviceInfoService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than the query go to Binder's default handling, which answers system
            // codes such as the interface descriptor request.
            if (code != TRANSACTION_QUERY) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's interface token is not this descriptor,
            // before any bundle is read.
            data.enforceInterface(DESCRIPTOR);
            Bundle result = query(data.readBundle(getClass().getClassLoader()));
            // The proxy calls readException before readBundle, so this header has to come first in
            // the reply.
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        private static class Proxy implements IDeviceInfoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle query(Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(params);
                    remote.transact(TRANSACTION_QUERY, data, reply, 0);
                    // Rethrows an exception the service side reported in the reply header instead
                    // of reading a bundle.
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    // Both parcels come from a pool and are handed back here, also when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
