// Stand-in for the common utility library (outside SDK): toasts under their short name.
package com.bytedance.common.utility;

import android.content.Context;
import android.widget.Toast;

public final class l_2 {
    private l_2() {}

    /** Shows a short toast with the string resource; the icon is not drawn. */
    public static void f(Context context, int iconRes, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
