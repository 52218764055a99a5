/*
 * Builds the list of request-manager interceptors that route commands to queues: a serial queue
 * for message sending, a catch-all parallel queue, and a parallel queue for configured core
 * commands. Each private factory method reads IMClient options at build time and may return null
 * when its queue is not needed; createList drops those nulls and sorts the rest by priority. The
 * serial and core interceptors each decide per command through one shared cmd test, so needSend
 * for outgoing RequestItems and needReceive for incoming Responses agree.
 */
package com.bytedance.im.core.internal.queue.wrapper;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.IMOptions;
import com.bytedance.im.core.internal.queue.IRequestManager;
import com.bytedance.im.core.internal.queue.LazyRequestManager;
import com.bytedance.im.core.internal.queue.ParallelCoreRequestManager;
import com.bytedance.im.core.internal.queue.ParallelRequestManager;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.queue.SerialRequestManager;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequestManagerFactory {
    public static final String TAG = "RequestManagerFactory";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Catch-all interceptor: it wraps a new ParallelRequestManager, reports LOW priority, and
     * accepts every request and response regardless of command.
     */
    private static RequestManagerInterceptor getNormalParallelRequestManagerInterceptor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27736);
        if (result.isSupported) {
            return (RequestManagerInterceptor) result.result;
        }
        IRequestManager parallelRequestManager = new ParallelRequestManager();
        return new BaseRequestManagerInterceptor(parallelRequestManager) {
            @Override
            public RequestManagerPriority getPriority() {
                return RequestManagerPriority.LOW;
            }

            @Override
            public boolean needSend(RequestItem item) {
                return true;
            }

            @Override
            public boolean needReceive(com.bytedance.im.core.proto.Response response) {
                return true;
            }
        };
    }

    /**
     * With skipUnusedSerialQueue off, the serial manager is still created when
     * sendMsgUseParallelQueue is on, and useSerialQueue then rejects every command. The
     * interceptor reports HIGH priority.
     */
    private static BaseRequestManagerInterceptor getSerialRequestManagerInterceptor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27733);
        if (result.isSupported) {
            return (BaseRequestManagerInterceptor) result.result;
        }
        IMOptions options = IMClient.getInstance().getOptions();
        // No serial queue is needed when messages are sent through the parallel queue
        if (options.requestManagerThreadConfig.skipUnusedSerialQueue) {
            if (options.sendMsgUseParallelQueue) {
                return null;
            }
        }
        IRequestManager serialRequestManager = new SerialRequestManager();
        return new BaseRequestManagerInterceptor(serialRequestManager) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public RequestManagerPriority getPriority() {
                return RequestManagerPriority.HIGH;
            }

            @Override
            public boolean needSend(RequestItem item) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27732);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return useSerialQueue(item.getCmd());
            }

            @Override
            public boolean needReceive(com.bytedance.im.core.proto.Response response) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false,
                        27730);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return useSerialQueue(response.cmd);
            }

            // Claims a command only if it is SEND_MESSAGE and sendMsgUseParallelQueue is off; the
            // flag is reread on each call rather than captured, and a null cmd is rejected.
            // Example: a cmd equal to SEND_MESSAGE's value gives true with the flag false and
            // false with the flag true.
            private boolean useSerialQueue(Integer cmd) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false,
                        27731);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (cmd == null) {
                    return false;
                }
                return cmd.intValue() == IMCMD.SEND_MESSAGE.getValue()
                        && !IMClient.getInstance().getOptions().sendMsgUseParallelQueue;
            }
        };
    }

    public static List<RequestManagerInterceptor> createList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27735);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Logs the thread config that decides which interceptors below are created.
        IMLog.i(TAG, "config:" + IMClient.getInstance().getOptions().requestManagerThreadConfig);
        // Null interceptors (disabled queues) are skipped
        List<RequestManagerInterceptor> requestManagerInterceptors = new ArrayList<RequestManagerInterceptor>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean add(RequestManagerInterceptor interceptor) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{interceptor}, this, changeQuickRedirect, false,
                        27724);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (interceptor == null) {
                    return false;
                }
                return super.add(interceptor);
            }
        };
        // The list ends up holding the normal parallel interceptor plus the serial and core ones
        // only when their factory methods do not return null.
        requestManagerInterceptors.add(getSerialRequestManagerInterceptor());
        requestManagerInterceptors.add(getNormalParallelRequestManagerInterceptor());
        requestManagerInterceptors.add(getCoreParallelRequestManagerInterceptor());
        // Sorted by RequestManagerPriority's compareTo on each getPriority(), so list order
        // follows how HIGH, MEDIUM and LOW compare, not the order of the add calls above.
        Collections.sort(requestManagerInterceptors, new Comparator<RequestManagerInterceptor>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(RequestManagerInterceptor requestManagerInterceptor, RequestManagerInterceptor t1) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{requestManagerInterceptor, t1}, this,
                        changeQuickRedirect, false, 27725);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return requestManagerInterceptor.getPriority().compareTo(t1.getPriority());
            }
        });
        return requestManagerInterceptors;
    }

    /**
     * Returns null when coreCmds is empty, so no core queue exists. Otherwise the
     * ParallelCoreRequestManager comes from the producer, either at once or, with
     * delayInstCoreCmd, through a LazyRequestManager that holds the producer. The interceptor
     * reports MEDIUM priority and CORE_PARALLEL as its own identification instead of asking the
     * wrapped manager.
     */
    private static RequestManagerInterceptor getCoreParallelRequestManagerInterceptor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27734);
        if (result.isSupported) {
            return (RequestManagerInterceptor) result.result;
        }
        if (IMClient.getInstance().getOptions().requestManagerThreadConfig.coreCmds.isEmpty()) {
            return null;
        }
        LazyRequestManager.Producer producer = new LazyRequestManager.Producer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public IRequestManager create() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27726);
                if (result.isSupported) {
                    return (IRequestManager) result.result;
                }
                return new ParallelCoreRequestManager();
            }
        };

        // Both flags are read once here and captured as finals, so later option changes do not
        // reach useCoreQueue, whereas coreCmds is reread on each call.
        final boolean delayInstCoreCmd = IMClient.getInstance().getOptions().requestManagerThreadConfig.delayInstCoreCmd;
        final boolean useDefaultWhenCoreCmdNotReady =
                IMClient.getInstance().getOptions().requestManagerThreadConfig.useDefaultWhenCoreCmdNotReady;

        // Without delayInstCoreCmd, the core manager is created right away, during createList.
        IRequestManager requestManager = delayInstCoreCmd ? new LazyRequestManager(producer) : producer.create();

        return new BaseRequestManagerInterceptor(requestManager) {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Overrides the base delegation, so the identification is CORE_PARALLEL even while the
            // wrapped manager is a LazyRequestManager.
            @Override
            public RequestManagerIdentification getIdentification() {
                return RequestManagerIdentification.CORE_PARALLEL;
            }

            @Override
            public RequestManagerPriority getPriority() {
                return RequestManagerPriority.MEDIUM;
            }

            @Override
            public boolean needSend(RequestItem item) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27729);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return useCoreQueue(item.getCmd());
            }

            @Override
            public boolean needReceive(com.bytedance.im.core.proto.Response response) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false,
                        27727);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return useCoreQueue(response.cmd);
            }

            // Claims a command when coreCmds contains it; a null cmd is excluded. Example: with a
            // cmd in coreCmds, both flags true and the lazy manager not yet created, the result is
            // false plus an error log. Once isInst() is true, or with either flag false, the same
            // cmd gives true.
            private boolean useCoreQueue(Integer cmd) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false,
                        27728);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (cmd == null) {
                    return false;
                }
                boolean contains = IMClient.getInstance().getOptions().requestManagerThreadConfig.coreCmds.contains(cmd);
                // Fall back to the other queues while the lazily created core manager does not exist yet
                if (contains && delayInstCoreCmd && useDefaultWhenCoreCmdNotReady) {
                    IRequestManager requestManager = getRequestManger();
                    // The instanceof check guards the cast; with delayInstCoreCmd set, the wrapped
                    // manager is the LazyRequestManager built above.
                    if (requestManager instanceof LazyRequestManager) {
                        if (!((LazyRequestManager) requestManager).isInst()) {
                            IMLog.e(TAG, "use CoreParallel but not ready");
                            return false;
                        }
                    }
                }
                return contains;
            }
        };
    }
}
