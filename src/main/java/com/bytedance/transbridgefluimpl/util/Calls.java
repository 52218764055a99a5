/*
 * Adapts callback-style calls to RxJava. RCallAble describes work that can run synchronously, be
 * cancelled, or be enqueued with an RCallBack. callToObservable turns the enqueue path into an
 * Observable that emits one result and completes, or fails, with disposal wired to cancel.
 * callToSingle narrows that Observable to a Single, and the abstract base classes supply a no-op
 * cancel and a call that refuses synchronous use.
 */
package com.bytedance.transbridgefluimpl.util;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridge.core.IBridgeResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

public final class Calls {
    private static final String TAG = "RxCalls";
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface RCallAble<T> {

        T call();

        void cancel();

        void enqueue(RCallBack<T> callBack);
    }

    public interface RCallBack<T> {
        void onResult(T result);

        void onError(Throwable throwable);
    }

    public static <T> Observable<T> callToObservable(final RCallAble<T> callAble) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{callAble}, null, changeQuickRedirect, true, 39469);
        if (_result.isSupported) {
            return (Observable<T>) _result.result;
        }
        // Nothing runs until subscription, and each subscriber triggers its own enqueue on the
        // same callAble.
        return Observable.create(new ObservableOnSubscribe<T>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 39466).isSupported) {
                    return;
                }
                try {
                    // Set before enqueue, so a dispose that arrives while the call is still
                    // pending reaches callAble.cancel.
                    emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            callAble.cancel();
                        }
                    });
                    callAble.enqueue(new RCallBack<T>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResult(T result) {
                            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 39465)
                                .isSupported) {
                                return;
                            }
                            // RxJava's create emitter ignores onNext and onComplete once it is
                            // disposed, and turns a null result into a NullPointerException error.
                            emitter.onNext(result);
                            emitter.onComplete();

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 39464)
                                .isSupported) {
                                return;
                            }
                            // Skipped once disposed, since the emitter would otherwise route a
                            // late error to RxJavaPlugins.onError.
                            if (!emitter.isDisposed()) {
                                emitter.onError(throwable);
                            }
                            // cancel runs after the error has been delivered; it also runs
                            // whenever the emitter is disposed, including after success.
                            callAble.cancel();
                        }
                    });
                } catch (Exception e) {
                    // Reached only for exceptions thrown synchronously by setCancellable or
                    // enqueue. They are logged under the RxCalls tag and fail the stream unless it
                    // was already disposed.
                    Log.d(TAG, "callToObservable Error " + e.getMessage());
                    e.printStackTrace();
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    public static <T> Single<T> callToSingle(final RCallAble<T> callAble) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{callAble}, null, changeQuickRedirect, true, 39468);
        if (_result.isSupported) {
            return (Single<T>) _result.result;
        }
        // Single.fromObservable takes the one emitted item, so a source that completes without a
        // result ends in NoSuchElementException. The map passes each item through unchanged.
        return Single.fromObservable(callToObservable(callAble)).map(new Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                return t;
            }
        });
    }

    /**
     * Gives implementations a no-op cancel, so disposing a stream from callToObservable does
     * nothing beyond stopping delivery.
     */
    public abstract static class RCallAbleSimply<T> implements RCallAble<T> {
        @Override
        public void cancel() {

        }
    }

    /**
     * Meant for calls that work only through enqueue: call throws IllegalStateException unless
     * PatchProxy supplies a result. callToObservable uses only enqueue, so it never reaches this.
     */
    public abstract static class RAsyncAbleSimply<T> extends RCallAbleSimply<T> {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public T call() {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39467);
            if (!_result.isSupported) {
                throw new IllegalStateException("no support sync call");
            }
            return (T) _result.result;
        }
    }

    /**
     * Fixes RCallBack's type parameter to IBridgeResult and redeclares both methods with that
     * type.
     */
    public interface CallBack extends RCallBack<IBridgeResult> {
        void onResult(IBridgeResult result);

        @Override
        void onError(Throwable throwable);
    }

}
