/*
 * Implements the host UI service with this package's own dialogs. The modal, action sheet and
 * picker methods post their work through BdpThreadService.runOnUIThread, build the dialog there,
 * and wire its listeners straight to the caller's callback. Date, time, single and multi-column
 * pickers also take a PickerStyleConfig, and the multi-column picker is limited to five columns.
 * getHostCustomUiConfig hands out a default BdpCustomUiConfig that is held only through a weak
 * reference. updateMultiPickerView reaches the picker that MultiPickerHolder reports as current
 * rather than one stored by this class.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.ToastUtils;
import com.bytedance.bdp.bdpplatform.service.ui.dialog.BottomMenuDialog;
import com.bytedance.bdp.bdpplatform.service.ui.dialog.LoadingDialog;
import com.bytedance.bdp.bdpplatform.service.ui.dialog.ModalDialog;
import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.DatePickerDialog;
import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.MultiPickerDialog;
import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.NormalPickerDialog;
import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.TimePickerDialog;
import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.manager.MultiPickerHolder;
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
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
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnWheelListener;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.onConfirmListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class HostUiServiceImpl implements BdpHostBaseUIService {
  /**
   * Weak, so the shared default config can be reclaimed once no caller holds it; the next
   * getHostCustomUiConfig call then builds a fresh one.
   */
  private static WeakReference<BdpCustomUiConfig> cachedConfig = null;

  /**
   * Synchronized so that concurrent callers on the same instance cannot both find the cache empty
   * and each store a different config.
   */
  @Override
  public synchronized BdpCustomUiConfig getHostCustomUiConfig() {
    // The config is null both before the first call and after the referent has been collected, and
    // either case rebuilds it from the builder's defaults. For example, two calls made while a
    // caller still holds the first result return the same object.
    BdpCustomUiConfig config =
        cachedConfig == null ? null : cachedConfig.get();
    if (config == null) {
      config = new BdpCustomUiConfig.Builder().build();
      if (cachedConfig != null) {
        cachedConfig.clear();
      }
      cachedConfig = new WeakReference<>(config);
    }
    return config;
  }

  @Override
  public IToastView createToastView(Context context) {
    return null;
  }

  @Override
  public IMultiPicker createMultiPicker(Activity activity) {
    return new MultiPickerDialog(activity, null);
  }

  @Override
  public Dialog getBottomMenuDialog(Activity activity, BdpBottomMenuConfig config) {
    return new BottomMenuDialog(activity, config);
  }

  @Override
  public Dialog getLoadingDialog(Activity activity, String message) {
    return new LoadingDialog(activity, message);
  }

  @Override
  public void showModal(
      final Activity activity, final BdpModalConfig config, final BdpShowModalCallback callback) {
    // The dialog is built and shown on the UI thread, because Android views may only be touched
    // there. The config fields are read when the runnable runs, not when showModal is called.
    BdpManager.getInst()
        .getService(BdpThreadService.class)
        .runOnUIThread(
            new Runnable() {
              @Override
              public void run() {
                // Config fields map one to one onto the builder: showCancel decides whether the
                // negative button is visible, cancelable is passed separately, the two texts label
                // the buttons, and each button reports to its own callback method.
                ModalDialog.Builder.create(activity)
                    .setTitle(config.title)
                    .setMessage(config.content)
                    .setNegativeVisible(config.showCancel)
                    .setCancelable(config.cancelable)
                    .setNegativeText(config.cancelText)
                    .setPositiveText(config.confirmText)
                    .setNegativeListener(
                        new ModalDialog.NegativeListener() {
                          @Override
                          public void onClick() {
                            callback.onCancelClick();
                          }
                        })
                    .setPositiveListener(
                        new ModalDialog.PositiveListener() {
                          @Override
                          public void onClick() {
                            callback.onConfirmClick();
                          }
                        })
                    .build()
                    .show();
              }
            });
  }

  @Override
  public boolean updateMultiPickerView(int index, List values, int value) {
    // Returns true only after handing the update to the picker that MultiPickerHolder currently
    // reports, and false when it reports none. Unlike the show methods, this call is not posted to
    // the UI thread, so it runs on the caller's thread.
    MultiPickerDialog multiPickerDialog = MultiPickerHolder.getInstance().getCurrentPicker();
    if (multiPickerDialog != null) {
      multiPickerDialog.updateMultiPickerView(index, values, value);
      return true;
    }
    return false;
  }

  @Override
  public void showActionSheet(
      final Activity activity,
      String title,
      final String[] itemNames,
      final BdpShowActionSheetCallback callback) {
    // The null checks run inside the UI-thread runnable, so a null activity or a null item list
    // makes the whole call a no-op with no callback.
    BdpManager.getInst()
        .getService(BdpThreadService.class)
        .runOnUIThread(
            new Runnable() {
              @Override
              public void run() {
                if (activity != null && itemNames != null) {
                  // ActionSheetHelper can still show nothing if the activity is finishing by the
                  // time this runs; in that case the callback is not called either.
                  ActionSheetHelper.showActionSheet(
                      activity,
                      itemNames,
                      new ActionSheetHelper.ActionSheetListener() {

                        @Override
                        public void onCancel2() {
                          // A cancel is folded into onItemClick with index -1, so callers tell it
                          // apart from a real choice, which carries the tapped item's position.
                          callback.onItemClick(-1);
                        }

                        @Override
                        public void onItemClick(int which) {
                          callback.onItemClick(which);
                        }
                      });
                }
              }
            });
  }

  @Override
  public void showDatePickerView(
      final Activity activity,
      final BdpDatePickerConfig config,
      final PickerStyleConfig pickerStyleConfig,
      final BdpDatePickerCallback<String> callback) {
    BdpManager.getInst()
        .getService(BdpThreadService.class)
        .runOnUIThread(
            new Runnable() {
              @Override
              public void run() {
                // picker stays null when fields is anything other than "year", "month" or "day",
                // including null, which TextUtils.equals accepts. The call then returns without
                // calling the callback.
                DatePickerDialog picker = null;
                if (TextUtils.equals(config.fields, "year")) {
                  // Each fields value chooses its own constructor argument, range setters and
                  // selection. Parts of the selection that the mode does not use are passed as 0.
                  // For example, "month" sets a range from (startYear, startMonth) to (endYear,
                  // endMoth) and preselects (currentYear, currentMonth, 0).
                  picker = new DatePickerDialog(activity, 5);
                  picker.setYearRange(config.startYear, config.endYear);
                  picker.setSelectedItem(config.currentYear, 0, 0);
                } else if (TextUtils.equals(config.fields, "month")) {
                  picker = new DatePickerDialog(activity, 1);
                  picker.setMonthRangeStart(config.startYear, config.startMonth);
                  picker.setMonthRangeEnd(config.endYear, config.endMoth);
                  picker.setSelectedItem(config.currentYear, config.currentMonth, 0);
                } else if (TextUtils.equals(config.fields, "day")) {
                  picker = new DatePickerDialog(activity, 0);
                  picker.setRangeStart(config.startYear, config.startMonth, config.startDay);
                  picker.setRangeEnd(config.endYear, config.endMoth, config.endDay);
                  picker.setSelectedItem(config.currentYear, config.currentMonth, config.currentDay);
                }
                if (picker == null) {
                  return;
                }
                picker.setLabel(null, null, null, null, null);
                picker.setOnCancelListener(
                    new OnCancelListener() {
                      @Override
                      public void onCancel() {
                        callback.onCancel();
                      }
                    });
                // Any dismissal is also reported as onCancel, whereas the time and normal pickers
                // forward a dismissal to onDismiss instead.
                picker.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        callback.onCancel();
                      }
                    });
                // The listener is chosen by the same fields test as the picker, so the pick
                // matches the mode: "year" reports (year, null, null), "month" reports (year,
                // month, null), and "day" reports all three values.
                if (TextUtils.equals(config.fields, "year")) {
                  picker.setYearListener(
                      new DatePickerDialog.YearListener() {
                        @Override
                        public void onPicked(String year) {
                          callback.onDatePicked(year, null, null);
                        }
                      });
                } else if (TextUtils.equals(config.fields, "month")) {
                  picker.setMonthListener(
                      new DatePickerDialog.MonthListener() {
                        @Override
                        public void onPicked(String year, String month) {
                          callback.onDatePicked(year, month, null);
                        }
                      });
                } else if (TextUtils.equals(config.fields, "day")) {
                  picker.setDayListener(
                      new DatePickerDialog.DayListener() {
                        @Override
                        public void onPicked(String year, String month, String day) {
                          callback.onDatePicked(year, month, day);
                        }
                      });
                }

                picker.setPickerStyle(pickerStyleConfig);
                picker.show();
              }
            });
  }

  @Override
  public void showTimePickerView(
      final Activity activity,
      final BdpTimePickerConfig config,
      final PickerStyleConfig pickerStyleConfig,
      final BdpTimePickerCallback<String> callback) {
    BdpManager.getInst()
        .getService(BdpThreadService.class)
        .runOnUIThread(
            new Runnable() {
              @Override
              public void run() {
                // Unlike the date picker, there is no mode and no early return. The selectable
                // range runs from (startHour, startMinute) to (endHour, endMinute), and the
                // current hour and minute are preselected.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity);
                timePickerDialog.setRangeStart(config.startHour, config.startMinute);
                timePickerDialog.setRangeEnd(config.endHour, config.endMinute);
                timePickerDialog.setSelectedItem(config.currentHour, config.currentMinute);
                timePickerDialog.setOnCancelListener(
                    new OnCancelListener() {
                      @Override
                      public void onCancel() {
                        callback.onCancel();
                      }
                    });
                // Dismissal goes to onDismiss, which keeps it separate from the onCancel reported
                // by the cancel listener.
                timePickerDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        callback.onDismiss();
                      }
                    });
                timePickerDialog.setOnTimePickedListener(
                    new TimePickerDialog.OnTimePickedListener() {
                      @Override
                      public void onPicked(String hour, String minute) {
                        callback.onTimePicked(hour, minute);
                      }
                    });
                timePickerDialog.setPickerStyle(pickerStyleConfig);
                timePickerDialog.show();
              }
            });
  }

  @Override
  public void overridePendingTransition(Activity activity, int enterAnim, int exitAnim, int duration, String identifier) {
    activity.overridePendingTransition (enterAnim, exitAnim);
  }

  @Override
  public void showToast(
      Context context, String icon, String title, long duration, String identifier) {
    // Only the title reaches ToastUtils, and the long duration is narrowed to int. A duration
    // above Integer.MAX_VALUE therefore keeps only its low 32 bits.
    ToastUtils.INSTANCE.showToast(context, title, ((int) duration));
  }

  @Override
  public void showMultiPickerView(
      final Activity activity,
      String title,
      List<List<String>> columns,
      final int[] values,
      final PickerStyleConfig pickerStyleConfig,
      final BdpMultiPickerCallback callback) {
    // At most five columns are kept. With seven columns, subList(0, 5) keeps indexes 0 to 4 as a
    // view over the caller's list, so later changes to that list show through. A null list or one
    // with five or fewer columns passes unchanged.
    if (columns != null && columns.size() > 5) {
      columns = columns.subList(0, 5);
    }
    // These final copies exist because columns is reassigned above, and the UI-thread runnable can
    // only capture effectively final variables.
    final List<List<String>> trimmedColumns = columns;

    int[] realValues = values;
    // The values are cut separately from the columns. For example, a length of 7 becomes a new
    // five-element copy, while a null or shorter array passes as is. As a result, values and
    // columns may still differ in length.
    if (values != null && values.length > 5) {
      realValues = Arrays.copyOf(values, 5);
    }
    final int[] trimmedValues = realValues;

    BdpManager.getInst()
        .getService(BdpThreadService.class)
        .runOnUIThread(
            new Runnable() {
              @Override
              public void run() {
                MultiPickerDialog multiPickerDialog =
                    new MultiPickerDialog(activity, trimmedColumns);
                multiPickerDialog.setSelectedIndexes(trimmedValues);
                multiPickerDialog.setPickerStyle(pickerStyleConfig);
                multiPickerDialog.show();
                multiPickerDialog.setOnCancelListener(
                    new OnCancelListener() {
                      @Override
                      public void onCancel() {
                        callback.onCancel();
                      }
                    });
                multiPickerDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        // As in the date picker, a dismissal is reported through onCancel.
                        callback.onCancel();
                      }
                    });
                multiPickerDialog.setOnConfirmListener(
                    new onConfirmListener() {
                      @Override
                      public void onConfirm(int[] selectedIndex) {
                        // The confirmed selection arrives as one index per column and is passed to
                        // the callback unchanged.
                        callback.onConfirm(selectedIndex);
                      }
                    });
                multiPickerDialog.setOnWheelListener(
                    new OnWheelListener() {
                      @Override
                      public void onWheeled(int index, int position, Object item) {
                        // Each wheel movement forwards the column index, the new position and the
                        // item unchanged.
                        callback.onWheeled(index, position, item);
                      }
                    });
              }
            });
  }

  @Override
  public void showPickerView(
      final Activity activity,
      String title,
      int currentIndex,
      final List<String> items,
      final PickerStyleConfig pickerStyleConfig,
      final BdpNormalPickerCallback<String> callback) {

    BdpManager.getInst()
        .getService(BdpThreadService.class)
        .runOnUIThread(
            new Runnable() {
              @Override
              public void run() {
                // items is handed to the dialog as is, with no column limit like the one applied
                // in the multi-column picker.
                NormalPickerDialog normalPickerDialog =
                    new NormalPickerDialog(activity, items);
                normalPickerDialog.setOnCancelListener(
                    new OnCancelListener() {
                      @Override
                      public void onCancel() {
                        callback.onCancel();
                      }
                    });
                // Dismissal goes to onDismiss, separate from onCancel, as in the time picker.
                normalPickerDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        callback.onDismiss();
                      }
                    });
                normalPickerDialog.setOnItemPickedListener(
                    new NormalPickerDialog.OnItemPickedListener<String>() {
                      @Override
                      public void onItemPicked(int index, String item) {
                        callback.onItemPicked(index, item);
                      }
                    });
                // The starting index is applied after the listeners are attached and before
                // styling and show.
                normalPickerDialog.setSelectedIndex(currentIndex);
                normalPickerDialog.setPickerStyle(pickerStyleConfig);
                normalPickerDialog.show();
              }
            });
  }
}
