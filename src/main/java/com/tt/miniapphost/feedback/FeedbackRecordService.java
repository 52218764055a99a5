/*
 * Android service whose binder lets bound clients start and stop feedback screen recording. Each
 * binder method passes the client's callback straight to FeedbackRecordDispatcher, so the
 * recording runs in this service's process. Results reach the caller through that callback, which
 * crosses the process boundary as a binder. Every bind receives the same stub instance, and
 * unbinding keeps the default Service behaviour.
 */
package com.tt.miniapphost.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * feedback录屏service
 */
public class FeedbackRecordService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single stub held for the service's lifetime. When a client in another process calls it
     * through a proxy, these methods run on a binder thread of this process rather than on the
     * main thread.
     */
    IFeedbackRecordAIDL.IFeedbackRecordAIDLStub recordBinder = new IFeedbackRecordAIDL.IFeedbackRecordAIDLStub() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void startRecord(IFeedbackRecordCallback callback) throws RemoteException {
            ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 79131).isSupported) {
                return;
            }
            // The callback may be null when the client passed none. The dispatcher forwards it
            // unchanged to the record control.
            FeedbackRecordDispatcher.startRecord(callback);
        }

        @Override
        public void stopRecord(IFeedbackRecordCallback callback) throws RemoteException {
            ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 79132).isSupported) {
                return;
            }
            FeedbackRecordDispatcher.stopRecord(callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return recordBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 79133);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Returns whatever the base Service returns, so onRebind is requested only if that default
        // asks for it.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, Integer.valueOf(flags), Integer.valueOf(startId)}, this, changeQuickRedirect, false, 79134);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        super.onStartCommand(intent, flags, startId);
        //系统回收service后，不会重新开启service
        return START_NOT_STICKY;
    }
}
