/*
 * Declares the update-checker service contract: whether an update may run, whether the current
 * version is out of date, whether an update is in progress, and showing an update-available
 * dialog. It also carries integer codes and NONE, an implementation that blocks nothing and shows
 * nothing.
 */
package com.ss.android.update;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.service.manager.IService;

public interface UpdateCheckerService extends IService {
    /**
     * Holds a fully qualified class name as a plain string.
     */
    public static final String MM_UPDATE_CHECKER = "com.ss.android.common.update.MMUpdateChecker";
    /**
     * A fallback whose answers never block: updating is allowed, the current version is not out of
     * date, nothing is updating, and showing the dialog does nothing.
     */
    public static final UpdateCheckerService NONE = new UpdateCheckerService() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean isCanUpdate(boolean force) {
            return true;
        }

        @Override
        public boolean isRealCurrentVersionOut() {
            return false;
        }

        @Override
        public boolean isUpdating() {
            return false;
        }

        @Override
        public boolean isCanUpdate() {
            // Defers to isCanUpdate(false), so the result is true unless the patch proxy supplies
            // another value.
            ChangeQuickRedirect redirect = changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 57990);
            return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isCanUpdate(false);
        }

        @Override
        public void showUpdateAvailDialog(Context context, String title, String message) {
        }
    };
    /**
     * Distinct integer codes; -1 is the invalid value and 0 the none value, both kept apart from
     * the positive codes.
     */
    public static final int UPDATE_SDK_INVALID = -1;
    public static final int UPDATE_SDK_MM = 2;
    public static final int UPDATE_SDK_NONE = 0;
    public static final int UPDATE_SDK_SS = 1;

    boolean isCanUpdate();

    boolean isCanUpdate(boolean force);

    boolean isRealCurrentVersionOut();

    boolean isUpdating();

    void showUpdateAvailDialog(Context context, String title, String message);
}
