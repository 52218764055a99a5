package com.bytedance.bdp.bdpbase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for a view. */
public final class InputMethodUtil {
    private InputMethodUtil() {
    }

    /** Focuses the view and asks for the keyboard; returns whether it was shown. */
    public static boolean showSoftKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null || manager == null) {
            return false;
        }
        view.requestFocus();
        return manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard shown for the view's window; returns whether it was hidden. */
    public static boolean hideSoftKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null || manager == null) {
            return false;
        }
        return manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard shown for the activity's window; returns whether it was hidden. */
    public static boolean hideSoftKeyboard(Activity activity) {
        return activity != null && hideSoftKeyboard(activity.getWindow().getDecorView(), activity);
    }
}
