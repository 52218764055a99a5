/*
 * Binder interface through which the recording side reports the outcome to the client: onSuccess
 * carries a file path string and onFail a message. It follows the same stub and proxy pattern as
 * IFeedbackRecordAIDL. asInterface returns the local stub in the same process and otherwise a
 * proxy wrapping the remote binder. The proxy writes the interface token and one string and
 * transacts code 1 for success or 2 for failure. The stub's onTransact checks the token, reads the
 * string and calls the matching method.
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
 * 客户端Callback
 */
public interface IFeedbackRecordCallback extends IInterface {

    void onSuccess(String filePath) throws RemoteException;

    void onFail(String msg) throws RemoteException;

    abstract class IFeedbackRecordCallbackStub extends Binder implements IFeedbackRecordCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final String DESCRIPTOR = "com.tt.miniapphost.feedback.IFeedbackRecordCallback";
        /**
         * These constants name the two codes, but onTransact and the proxy both use the literal
         * numbers 1 and 2, so a change here must be made there as well.
         */
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_onSuccess = 1;

        public IBinder asBinder() {
            return this;
        }

        public IFeedbackRecordCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFeedbackRecordCallback asInterface(IBinder iBinder) {
            ChangeQuickRedirect changeQuickRedirect = IFeedbackRecordCallbackStub.changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, null, changeQuickRedirect, true, 79142);
            if (proxy.isSupported) {
                return (IFeedbackRecordCallback) proxy.result;
            }
            // Pairs with a caller that sent no callback: a null binder gives a null callback, so
            // the recording side must check for null before reporting.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // If no local object is registered under this descriptor, the callback lives in
            // another process and calls on it go through a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IFeedbackRecordCallback)) {
                return new IFeedbackRecordCallbackProxy(iBinder);
            }
            return (IFeedbackRecordCallback) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(i), parcel, parcel2, Integer.valueOf(i2)}, this, changeQuickRedirect, false, 79141);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                // A string written as null by the proxy reads back as null, so onSuccess and
                // onFail can receive null.
                onSuccess(parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                onFail(parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i == 1598968902) {
                // As in the recording interface, this code is answered with the descriptor only,
                // without reading the request.
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static class IFeedbackRecordCallbackProxy implements IFeedbackRecordCallback {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * Binder of the client-side stub. Transacting on it runs that stub's onTransact in the
             * client process.
             */
            private IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            IFeedbackRecordCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onFail(String str) throws RemoteException {
                ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 79140).isSupported) {
                    return;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IFeedbackRecordCallbackStub.DESCRIPTOR);
                    obtain.writeString(str);
                    // Blocking call with flags 0: the reporting thread waits until the client's
                    // onFail has returned, and a failure in the client comes back through
                    // readException.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onSuccess(String str) throws RemoteException {
                ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 79139).isSupported) {
                    return;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IFeedbackRecordCallbackStub.DESCRIPTOR);
                    obtain.writeString(str);
                    // Code 1 must match the onSuccess branch of onTransact and
                    // TRANSACTION_onSuccess.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
