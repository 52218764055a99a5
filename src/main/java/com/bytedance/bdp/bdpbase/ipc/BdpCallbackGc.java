/*
 * Tells remote callback holders which request callbacks they can drop once the local objects tied
 * to those callbacks have been garbage-collected. monitor registers a phantom reference for each
 * object, mapped to its callback and to a request key from Invoker.getKey, and the reference lands
 * on the shared queue after the object is collected. Cleanup runs only at the start of each
 * monitor call: gc drains the queue, groups the stale keys by callback and sends them through
 * ICallback.gc in batches. The single instance is created lazily through the holder class.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.RemoteException;
import android.util.Pair;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BdpCallbackGc {

    /**
     * Phantom references of collected objects are queued here, and the queue also serves as the
     * lock that keeps draining and dispatch to one thread at a time.
     */
    private final ReferenceQueue<Object> mReferenceQueue = new ReferenceQueue<>();
    /**
     * Maps each pending phantom reference to the callback and request key to release; keeping the
     * reference in this map keeps it reachable, so it can be enqueued at all.
     */
    private final ConcurrentHashMap<PhantomReference<Object>, Pair<ICallback, Long>> mRequestIds =
            new ConcurrentHashMap<>();

    static public  ChangeQuickRedirect changeQuickRedirect = null;

    private static class Holder {
        private static final BdpCallbackGc INSTANCE = new BdpCallbackGc();
    }

    public static BdpCallbackGc getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14264);
        return result.isSupported ? (BdpCallbackGc) result.result : Holder.INSTANCE;
    }

    private BdpCallbackGc() {
    }

    void monitor(ICallback iCallback, Object object, long requestId, int callbackId) {
        if (PatchProxy.proxy(new Object[]{iCallback, object, new Long(requestId), new Integer(callbackId)}, this, changeQuickRedirect, false, 14263).isSupported) {
            return;
        }
        // Cleanup runs before the null check, so even a call with nothing to register flushes
        // entries that were collected earlier.
        gc();
        if (object == null || iCallback == null) {
            return;
        }
        // A phantom reference never hands back its referent, so it does not keep the object alive;
        // it only signals collection by being enqueued.
        PhantomReference phantomReference = new PhantomReference<>(object, mReferenceQueue);
        mRequestIds.put(phantomReference, Pair.create(iCallback, Invoker.getKey(requestId, callbackId)));
    }

    private void gc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14262).isSupported) {
            return;
        }
        synchronized (mReferenceQueue) {
            // Stale keys are grouped per callback so that each remote side receives lists instead
            // of one call per key.
            Map<ICallback, ArrayList<Long>> map = new HashMap<>();
            while (true) {
                PhantomReference<Object> phantomReference = (PhantomReference<Object>) mReferenceQueue.poll();
                if (phantomReference == null) {
                    break;
                }
                // remove returns null for a reference that is not in the map, and such entries are
                // skipped.
                Pair<ICallback, Long> pair = mRequestIds.remove(phantomReference);
                if (pair != null) {
                    ArrayList<Long> gcRequestIds = map.get(pair.first);
                    if (gcRequestIds == null) {
                        gcRequestIds = new ArrayList<>();
                        map.put(pair.first, gcRequestIds);
                    }
                    gcRequestIds.add(pair.second);
                }
            }

            for (Map.Entry<ICallback, ArrayList<Long>> entry : map.entrySet()) {
                ICallback iCallback = entry.getKey();
                if (iCallback == null) {
                    //no monitor callback to gc
                } else {
                    ArrayList<Long> gcRequestIds = entry.getValue();
                    if (!gcRequestIds.isEmpty()) {
                        final int batchGcSize = 1024;
                        int gcSize = gcRequestIds.size();
                        // Sends at most 1024 keys per IPC call: with 2500 keys the slices are
                        // [0,1024), [1024,2048) and [2048,2500), and the last slice ends at
                        // gcSize.
                        for (int i = 0; i < gcSize; i = i + batchGcSize) {
                            int fromIndex = i;
                            int toIndex;
                            if (i + batchGcSize > gcSize) {
                                toIndex = i + (gcSize - i);
                            } else {
                                toIndex = i + batchGcSize;
                            }
                            List<Long> gcSubRequestIds = gcRequestIds.subList(fromIndex, toIndex);

                            try {
                                // A RemoteException, such as one from a dead remote process, is
                                // logged, and the remaining batches and callbacks still proceed.
                                iCallback.gc(gcSubRequestIds);
                            } catch (RemoteException e) {
                                //in case, dead object or other errors.
                                BdpLogger.e("IPC_BdpCallbackGc", "iCallback.gc catch exception", e);
                            }
                        }
                    }
                }
            }
        }
    }

}
