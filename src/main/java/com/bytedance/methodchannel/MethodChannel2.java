/*
 * Defines a call channel in which a MethodCallHandler receives each MethodCall2 together with a
 * Result to answer through, plus fallback implementations of the channel, handler and result.
 * Every fallback method packs its arguments into an array and hands them to PatchProxy.proxy along
 * with its class's static changeQuickRedirect. When the returned result is not marked supported,
 * the method throws UnsupportedOperationException; otherwise it returns with no further work.
 * Because the redirect is a static field, setting it changes the behaviour of every instance of
 * that class at once.
 */
package com.bytedance.methodchannel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public interface MethodChannel2 {
    void setMethodCallHandler(MethodChannel2.MethodCallHandler methodCallHandler);

    void invokeMethod(String name, Object arg);

    /**
     * Ways a handler can answer a call: a success value, an error with a code, message and
     * details, or a report that the method has no implementation.
     */
    interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    interface MethodCallHandler {
        void onMethodCall(MethodCall2 call, MethodChannel2.Result result);
    }

    // The classes below only work when a hotfix patch supplies the behaviour.
    class DefaultMethodChannel implements MethodChannel2 {
        /**
         * Shared by all instances and read on each call.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void setMethodCallHandler(MethodCallHandler methodCallHandler) {
            if (!PatchProxy.proxy(new Object[]{methodCallHandler}, this, changeQuickRedirect, false, 23683).isSupported) {
                // The message embeds the handler's string form.
                throw new UnsupportedOperationException("call set method call handler with method name: " + methodCallHandler);
            }
        }

        @Override
        public void invokeMethod(String name, Object arg) {
            if (!PatchProxy.proxy(new Object[]{name, arg}, this, changeQuickRedirect, false, 23682).isSupported) {
                throw new UnsupportedOperationException("call unsupported method invokeMethod with method name: " + name);
            }
        }

        /**
         * Overload that adds a Result callback to the arguments handed to the proxy.
         */
        public void invokeMethod(String name, Object arg, Result channel) {
            if (!PatchProxy.proxy(new Object[]{name, arg, channel}, this, changeQuickRedirect, false, 23684).isSupported) {
                throw new UnsupportedOperationException("call unsupported method invokeMethod with method name: " + name);
            }
        }

    }

    /**
     * Fallback handler: without a supporting patch, any incoming call throws instead of being
     * answered.
     */
    class UnsupportedMethodCallHandler implements MethodCallHandler {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onMethodCall(MethodCall2 call, Result result) {
            if (!PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23685).isSupported) {
                throw new UnsupportedOperationException();
            }
        }
    }

    class UnsupportedResult implements Result {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void success(Object result) {
            if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23688).isSupported) {
                throw new UnsupportedOperationException();
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!PatchProxy.proxy(new Object[]{errorCode, errorMessage, errorDetails}, this, changeQuickRedirect, false, 23687).isSupported) {
                throw new UnsupportedOperationException();
            }
        }

        @Override
        public void notImplemented() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23686).isSupported) {
                throw new UnsupportedOperationException();
            }
        }
    }
}
