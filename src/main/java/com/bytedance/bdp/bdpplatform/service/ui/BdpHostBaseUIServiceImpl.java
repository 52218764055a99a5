/*
 * Default host UI service: each show method packs its arguments into a small task Runnable and
 * posts it to the UI thread through BdpThreadService. There the task builds the dialog or picker
 * and attaches listener objects that pass user actions on to the caller's callback. The create
 * methods and getLoadingDialog construct widgets directly on the calling thread instead. Toasts go
 * through ToastManager, also on the UI thread. One static, weakly held default BdpCustomUiConfig
 * is shared by all instances.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bytedance.bdp.bdpbase.annotation.BdpServiceImpl;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpplatform.service.ui.dialog.LoadingDialog;
import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.MultiPicker;
import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.holder.MultiPickerHolder;
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpDatePickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpMultiPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpNormalPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowActionSheetCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpTimePickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpDatePickerConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpTimePickerConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IMultiPicker;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

@BdpServiceImpl(services = {BdpHostBaseUIService.class}, priority = -10, desc = "覆盖以实现自定义的UI效果", title = "默认UI实现", owner = "ui.owner")
public class BdpHostBaseUIServiceImpl implements BdpHostBaseUIService {

    // Cache of the default config, held weakly so it can be collected once no caller holds it;
    // getHostCustomUiConfig then builds a new one.
    private static WeakReference<BdpCustomUiConfig> configRef = null;

    @Override
    public IMultiPicker createMultiPicker(Activity activity) {
        return new MultiPicker(activity, null);
    }

    @Override
    public IToast createToast(Activity activity) {
        return new ToastManager.Toast(activity);
    }

    @Override
    public synchronized BdpCustomUiConfig getHostCustomUiConfig() {
        // Returns the cached config while it is still strongly reachable elsewhere. If it was
        // never built or has been collected, a new default is built and cached, so two calls may
        // return different objects, both built the same way.
        BdpCustomUiConfig config = configRef == null ? null : configRef.get();
        if (config == null) {
            config = new BdpCustomUiConfig.Builder().build();
            if (configRef != null) {
                configRef.clear();
            }
            configRef = new WeakReference<>(config);
        }
        return config;
    }

    @Override
    public Dialog getLoadingDialog(Activity activity, String str) {
        return new LoadingDialog(activity, str);
    }

    @Override
    public void hideToast() {
        // Hiding is posted to the UI thread, so this returns before the toast is actually hidden.
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.hideToast();
            }
        });
    }

    @Override
    public void overridePendingTransition(Activity activity, int i, int i2, int i3, String str) {
        // Passes i and i2 to Activity.overridePendingTransition as the enter and exit animation
        // resources.
        activity.overridePendingTransition(i, i2);
    }

    @Override
    public void showActionSheet(Activity activity, String str, String[] strArr, BdpShowActionSheetCallback bdpShowActionSheetCallback) {
        // The sheet is shown later on the UI thread, so this returns before any item is clicked,
        // and the callback fires asynchronously.
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new ActionSheetTask(this, activity, strArr, bdpShowActionSheetCallback));
    }

    @Override
    public void showDatePickerView(Activity activity, BdpDatePickerConfig bdpDatePickerConfig, PickerStyleConfig pickerStyleConfig, BdpDatePickerCallback<String> bdpDatePickerCallback) {
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new DatePickerTask(this, bdpDatePickerConfig, activity, bdpDatePickerCallback, pickerStyleConfig));
    }

    @Override
    public void showModal(Activity activity, BdpModalConfig bdpModalConfig, BdpShowModalCallback bdpShowModalCallback) {
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new ShowModalTask(this, activity, bdpModalConfig, bdpShowModalCallback));
    }

    @Override
    public void showMultiPickerView(Activity activity, String str, List<List<String>> list, int[] iArr, PickerStyleConfig pickerStyleConfig, BdpMultiPickerCallback bdpMultiPickerCallback) {
        // At most five columns are shown
        if (list != null && list.size() > 5) {
            // For example, 7 columns become the first 5. subList returns a view backed by the
            // caller's list, so later changes to that list show through.
            list = list.subList(0, 5);
        }
        if (iArr != null && iArr.length > 5) {
            // Selected indexes get the same cut into a new array: a 7-entry array keeps entries 0
            // through 4, and shorter inputs pass through unchanged.
            iArr = Arrays.copyOf(iArr, 5);
        }
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new MultiPickerTask(this, activity, list, iArr, pickerStyleConfig, bdpMultiPickerCallback));
    }

    @Override
    public void showPickerView(Activity activity, String str, int i, List<String> list, PickerStyleConfig pickerStyleConfig, BdpNormalPickerCallback<String> bdpNormalPickerCallback) {
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new PickerTask(this, activity, list, bdpNormalPickerCallback, i, pickerStyleConfig));
    }

    @Override
    public void showTimePickerView(Activity activity, BdpTimePickerConfig bdpTimePickerConfig, PickerStyleConfig pickerStyleConfig, BdpTimePickerCallback<String> bdpTimePickerCallback) {
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new TimePickerTask(this, activity, bdpTimePickerConfig, bdpTimePickerCallback, pickerStyleConfig));
    }

    @Override
    public void showToast(final Context context, String str, final String str2, final long j, final String str3) {
        // Runs on the UI thread so callers on any thread can request a toast; context, str2, j and
        // str3 are captured for the deferred call.
        BdpManager.getInst().getService(BdpThreadService.class).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.showToast(context, str2, j, str3);
            }
        });
    }

    @Override
    public boolean updateMultiPickerView(int i, List list, int i2) {
        // Updates the picker held by MultiPickerHolder synchronously on the calling thread. A
        // result of false means no picker is held and nothing changed.
        MultiPicker picker = MultiPickerHolder.getInstance().getPicker();
        if (picker == null) {
            return false;
        }
        picker.updateMultiPickerView(i, list, i2);
        return true;
    }
}
