package com.bytedance.methodchannel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public interface MethodCall2 {
    /**
     * The method being called.
     *
     * @return The method being called.
     */
    String name();

    /**
     * Returns the arguments for the method call.
     *
     * @return The arguments for the method call.
     */
    Object arguments();

    /**
     * Implementation whose behaviour is only supplied through a hotfix patch;
     * without one every method throws {@link UnsupportedOperationException}.
     */
    class MethodCallImpl implements MethodCall2 {
        /**
         * Static, so one redirect value is shared by every instance.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object arguments() {
            // Arguments go to the proxy in declared parameter order; an empty array means the
            // method takes none.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23679);
            if (!result.isSupported) {
                throw new UnsupportedOperationException();
            }
            return result.result;
        }

        @Override
        public String name() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23680);
            if (!result.isSupported) {
                throw new UnsupportedOperationException();
            }
            return (String) result.result;
        }

        public <T> T argument(String key) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23681);
            if (!result.isSupported) {
                throw new UnsupportedOperationException();
            }
            // Unchecked cast: a wrongly typed value fails with ClassCastException only where the
            // caller assigns it.
            return (T) result.result;
        }

        public boolean hasArgument(String key) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23678);
            if (!result.isSupported) {
                throw new UnsupportedOperationException();
            }
            // Unboxing throws NullPointerException if the patch reports support but yields null.
            return (Boolean) result.result;
        }

    }
}
