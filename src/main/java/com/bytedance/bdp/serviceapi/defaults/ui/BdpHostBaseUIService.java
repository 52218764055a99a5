/*
 * A host service contract for the engine's basic UI, with two kinds of methods. Some return a
 * widget or Dialog to the caller: a toast view, a multi-picker, a bottom menu or a loading dialog.
 * The void ones take a callback interface from the listener package, so the user's answer arrives
 * later through it. Pickers also take a PickerStyleConfig for their colours. A multi-picker's
 * columns can be replaced while it is in use through updateMultiPickerView.
 */
package com.bytedance.bdp.serviceapi.defaults.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpDatePickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpMultiPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpNormalPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowActionSheetCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpTimePickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpBottomMenuConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpDatePickerConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpTimePickerConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IMultiPicker;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IToastView;
import java.util.List;

/**
 * The host's basic UI: toasts, modals, action sheets, pickers and loading.
 */
public interface BdpHostBaseUIService extends IBdpService {
    /**
     * The static getters of BdpCustomUiConfig read that class's own built-in instance, not the one
     * returned here.
     */
    BdpCustomUiConfig getHostCustomUiConfig();

    IToastView createToastView(Context context);

    IMultiPicker createMultiPicker(Activity activity);

    Dialog getBottomMenuDialog(Activity activity, BdpBottomMenuConfig config);

    Dialog getLoadingDialog(Activity activity, String message);

    void showModal(Activity activity, BdpModalConfig config, BdpShowModalCallback callback);

    /**
     * Raw List, so its element type is not checked at compile time, unlike
     * IMultiPicker.updateMultiPickerView, which takes List<String>.
     */
    boolean updateMultiPickerView(int index, List values, int value);

    /**
     * The callback reports a position, so its indexes line up with itemNames.
     */
    void showActionSheet(Activity activity, String title, String[] itemNames, BdpShowActionSheetCallback callback);

    /**
     * The callback is typed on String, so the picked date parts arrive as strings, although
     * BdpDatePickerConfig holds ints.
     */
    void showDatePickerView(Activity activity, BdpDatePickerConfig config, PickerStyleConfig pickerStyleConfig, BdpDatePickerCallback<String> callback);

    /**
     * As with the date picker, the hour and minute come back as strings while BdpTimePickerConfig
     * holds ints.
     */
    void showTimePickerView(Activity activity, BdpTimePickerConfig config, PickerStyleConfig pickerStyleConfig, BdpTimePickerCallback<String> callback);

    void overridePendingTransition(Activity activity, int enterAnim, int exitAnim, int duration, String identifier);

    void showToast(Context context, String icon, String title, long duration, String identifier);

    /**
     * values is an int array, the same shape as the selectedIndexes that
     * BdpMultiPickerCallback.onConfirm hands back.
     */
    void showMultiPickerView(Activity activity, String title, List<List<String>> columns, int[] values, PickerStyleConfig pickerStyleConfig, BdpMultiPickerCallback callback);

    /**
     * currentIndex points into items, and the callback reports the picked index together with its
     * String item.
     */
    void showPickerView(Activity activity, String title, int currentIndex, List<String> items, PickerStyleConfig pickerStyleConfig, BdpNormalPickerCallback<String> callback);
}
