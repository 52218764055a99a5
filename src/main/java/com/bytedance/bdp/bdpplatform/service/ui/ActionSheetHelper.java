/*
 * Shows a list of choices in an AlertDialog and reports either the tapped index or a cancel to an
 * ActionSheetListener. It shows nothing when the context is not an Activity or the Activity is
 * finishing.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.bytedance.bdp.bdpplatform.service.ui.dialog.AlertDialog;

public class ActionSheetHelper {

  /**
   * 显示ActionSheet
   *
   * @param arrays 选项列表
   * @param listener 选项被点击时的回调
   */
  public static void showActionSheet(
      Context context, final String[] arrays, final ActionSheetListener listener) {
    // A non-Activity context ends the call silently, so the listener hears nothing at all.
    if (!(context instanceof Activity)) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(
        arrays,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Dismissing rather than cancelling means a tap reports only onItemClick and does not
            // also trigger onCancel2.
            dialog.dismiss();
            if (listener != null) {
              listener.onItemClick(which);
            }
          }
        });
    builder.setOnCancelListener(
        new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            if (listener != null) {
              listener.onCancel2();
            }
          }
        });
    AlertDialog alertDialog = builder.create();
    // Touching outside the sheet cancels it, which reaches onCancel2 through the cancel listener
    // above.
    alertDialog.setCanceledOnTouchOutside(true);
    if (!((Activity) context).isFinishing()) {
      alertDialog.show();
    }
  }

  public interface ActionSheetListener {
    void onItemClick(int which);

    void onCancel2();
  }
}
