// Stand-in for the common utility library's UI helpers under their obfuscated name: view
// visibility, visibility test and a toast.
package com.bytedance.common.utility;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class o {
    public static void a(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean a(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void a(Context context, int textRes) {
        if (context != null) {
            Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
        }
    }
}
