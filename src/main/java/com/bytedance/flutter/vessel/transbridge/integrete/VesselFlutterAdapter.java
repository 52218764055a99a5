/*
 * Maps the MethodChannel2 interfaces onto one Flutter MethodChannel. The factory returns a new
 * MethodChannelImpl around the same vessel channel for every request. Calls from Dart are wrapped
 * in MethodCallStubImpl and ResultImpl before they reach the registered MethodChannel2 handler.
 * Results of outgoing calls are forwarded to the caller's MethodChannel2.Result. When a handler
 * answers notImplemented, ResultImpl passes the call to the handler given to the adapter's
 * constructor, which is kept in a static field.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodCall2;
import com.bytedance.methodchannel.MethodChannel2;
import com.bytedance.methodchannel.MethodChannelFactory;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class VesselFlutterAdapter implements MethodChannelFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MethodChannel vesselChannel;
    /**
     * Because this field is static, each new adapter replaces the fallback handler used by every
     * ResultImpl, including ones created under earlier adapters.
     */
    private static MethodChannel2.MethodCallHandler vesselMethodCallHandlerMk;

    public VesselFlutterAdapter(MethodChannel vesselChannel,
                                MethodChannel2.MethodCallHandler methodCallHandlerMk) {
        this.vesselChannel = vesselChannel;
        this.vesselMethodCallHandlerMk = methodCallHandlerMk;
    }

    @Override
    public MethodChannel2 createMethodChannel(String name, View flutterView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, flutterView}, this, changeQuickRedirect, false, 23499);
        if (result.isSupported) {
            return (MethodChannel2) result.result;
        }
        // name and flutterView are not used. Every channel returned shares vesselChannel, so
        // setting a handler through one replaces the handler that all of them see.
        return new MethodChannelImpl(vesselChannel);
    }

    public static class MethodChannelImpl extends MethodChannel2.DefaultMethodChannel {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * This becomes null once a null handler is set. After that, both invokeMethod overloads
         * and any later handler registration return without doing anything.
         */
        private MethodChannel channel;

        public MethodChannelImpl(MethodChannel methodChannel) {
            channel = methodChannel;
        }

        @Override
        public void invokeMethod(String method, Object arguments) {
            if (PatchProxy.proxy(new Object[]{method, arguments}, this, changeQuickRedirect, false, 23493).isSupported) {
                return;
            }
            if (channel == null) {
                return;
            }
            // This overload passes no callback, so no reply is delivered.
            channel.invokeMethod(method, arguments);
        }

        @Override
        public void invokeMethod(String method, Object arguments, MethodChannel2.Result resultMk) {
            if (PatchProxy.proxy(new Object[]{method, arguments, resultMk}, this, changeQuickRedirect, false, 23495).isSupported) {
                return;
            }
            if (channel == null) {
                // With no channel, resultMk is never called back.
                return;
            }
            // Each Flutter outcome is mapped one-to-one onto the matching resultMk method.
            channel.invokeMethod(method, arguments, new MethodChannel.Result() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void success(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23491).isSupported) {
                        return;
                    }
                    resultMk.success(result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (PatchProxy.proxy(new Object[]{errorCode, errorMessage, errorDetails}, this, changeQuickRedirect, false, 23490).isSupported) {
                        return;
                    }
                    resultMk.error(errorCode, errorMessage, errorDetails);
                }

                @Override
                public void notImplemented() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23489).isSupported) {
                        return;
                    }
                    resultMk.notImplemented();
                }
            });
        }

        @Override
        public void setMethodCallHandler(MethodChannel2.MethodCallHandler methodCallHandlerMk) {
            if (PatchProxy.proxy(new Object[]{methodCallHandlerMk}, this, changeQuickRedirect, false, 23494).isSupported) {
                return;
            }
            // A null handler detaches and releases the channel
            if (methodCallHandlerMk == null) {
                if (channel != null) {
                    channel.setMethodCallHandler(null);
                }
                channel = null;
                return;
            }
            if (channel == null) {
                return;
            }
            channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23492).isSupported) {
                        return;
                    }
                    // Each incoming call gets fresh wrappers. ResultImpl keeps the original call
                    // so that notImplemented can replay it to the fallback handler.
                    methodCallHandlerMk.onMethodCall(new MethodCallStubImpl(call), new ResultImpl(result, call));
                }
            });
        }
    }

    /**
     * Uses MethodCall's own lookup, which reads keys only from Map or JSONObject arguments and
     * throws ClassCastException for other types. A Gson JsonElement decoded by GsonMethodCodec is
     * therefore reachable only through arguments().
     */
    public static class MethodCallStubImpl extends MethodCall2.MethodCallImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final MethodCall call;

        public MethodCallStubImpl(MethodCall methodCall) {
            this.call = methodCall;
        }

        @Override
        public String name() {
            return call.method;
        }

        @Override
        public <T> T argument(String key) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23488);
            if (result.isSupported) {
                return (T) result.result;
            }
            return call.argument(key);
        }

        @Override
        public boolean hasArgument(String key) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23487);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return call.hasArgument(key);
        }

        @Override
        public Object arguments() {
            return call.arguments;
        }
    }

    /**
     * success and error go straight to the Flutter result; only notImplemented is sent elsewhere.
     */
    public static class ResultImpl extends MethodChannel2.UnsupportedResult {
        public static ChangeQuickRedirect changeQuickRedirect;
        private MethodCall mMethod;
        private MethodChannel.Result mResult;

        public ResultImpl(MethodChannel.Result result, MethodCall methodCall) {
            mResult = result;
            mMethod = methodCall;
        }

        @Override
        public void success(Object result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23498).isSupported) {
                return;
            }
            mResult.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object error) {
            if (PatchProxy.proxy(new Object[]{errorCode, errorMessage, error}, this, changeQuickRedirect, false, 23497).isSupported) {
                return;
            }
            mResult.error(errorCode, errorMessage, error);
        }

        // Falls back to the shared vessel handler
        @Override
        public void notImplemented() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23496).isSupported) {
                return;
            }
            // The replay gets a new ResultImpl on the same Flutter result. If the fallback handler
            // itself answers notImplemented, the same call is dispatched to it again.
            vesselMethodCallHandlerMk.onMethodCall(new MethodCallStubImpl(mMethod), new ResultImpl(mResult, mMethod));
        }
    }
}
