/*
 * Binder interface that lets a client ask a recording service to start or stop, with a
 * hand-written stub and proxy pair. A client turns a service binder into this interface with
 * asInterface. In the same process it gets the stub object itself. Otherwise it gets a proxy that
 * writes the interface token and the callback's binder into a Parcel and transacts code 1 for
 * start or 2 for stop. On the service side, onTransact checks the token, rebuilds the callback
 * through IFeedbackRecordCallbackStub.asInterface and calls the matching abstract method. Proxy
 * and stub must agree on the descriptor string and on both codes.
 */
package com.tt.miniapphost.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * feedback录屏service
 */
public interface IFeedbackRecordAIDL extends IInterface {
    /**
     * 开始录屏
     */
    void startRecord(IFeedbackRecordCallback callback) throws RemoteException;

    /**
     * 停止录屏
     */
    void stopRecord(IFeedbackRecordCallback callback) throws RemoteException;


    abstract class IFeedbackRecordAIDLStub extends Binder implements IFeedbackRecordAIDL {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Token the proxy writes first and enforceInterface checks on arrival. If the two sides
         * differ, the call is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.tt.miniapphost.feedback.IFeedbackRecordAIDL";

        public IBinder asBinder() {
            return this;
        }

        public IFeedbackRecordAIDLStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFeedbackRecordAIDL asInterface(IBinder obj) {
            ChangeQuickRedirect changeQuickRedirect = IFeedbackRecordAIDLStub.changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 79138);
            if (proxy.isSupported) {
                return (IFeedbackRecordAIDL) proxy.result;
            }
            // A null binder, such as one for a service that is not yet connected, yields null
            // instead of a proxy.
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object registered under the descriptor but not implementing this interface
            // is treated like a remote binder and wrapped in a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IFeedbackRecordAIDL)) {
                return new IFeedbackRecordAIDLProxy(obj);
            }
            return (IFeedbackRecordAIDL) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(i), parcel, parcel2, Integer.valueOf(i2)}, this, changeQuickRedirect, false, 79137);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                // A null binder written by the proxy reads back as null, so startRecord can
                // receive a null callback.
                startRecord(IFeedbackRecordCallback.IFeedbackRecordCallbackStub.asInterface(parcel.readStrongBinder()));
                // Marks the reply as successful, so the proxy's readException returns normally. An
                // exception thrown by startRecord skips this line and is handled by Binder.
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                stopRecord(IFeedbackRecordCallback.IFeedbackRecordCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            } else if (i == 1598968902) {
                // This code is answered with the descriptor alone, without checking the token or
                // reading any request data.
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static class IFeedbackRecordAIDLProxy implements IFeedbackRecordAIDL {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * Binder of the service in another process. asBinder returns it, so passing this proxy
             * onward hands over the original remote object.
             */
            private IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            IFeedbackRecordAIDLProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void startRecord(IFeedbackRecordCallback callback) throws RemoteException {
                ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
                if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 79135).isSupported) {
                    return;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IFeedbackRecordAIDLStub.DESCRIPTOR);
                    // The callback travels as a binder, so the service calls back into this
                    // process through it. A null callback is sent as a null binder.
                    obtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits until the service's onTransact
                    // has returned.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows on this side any exception the service recorded in the reply.
                    obtain2.readException();
                } finally {
                    // Both parcels come from a shared pool and are returned in finally, including
                    // when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void stopRecord(IFeedbackRecordCallback callback) throws RemoteException {
                ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
                if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 79136).isSupported) {
                    return;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IFeedbackRecordAIDLStub.DESCRIPTOR);
                    obtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 must match the stop branch in onTransact. A mismatch would run the
                    // wrong method or fall through to Binder's default handling.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
