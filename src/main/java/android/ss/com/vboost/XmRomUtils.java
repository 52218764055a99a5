/*
 * Reports true whenever the ROM UI version-name system property reads as non-empty, whatever its
 * value.
 */
package android.ss.com.vboost;

import android.ss.com.vboost.utils.SystemPropertyReader;
import android.text.TextUtils;

public class XmRomUtils {
    public static boolean isXmRom() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty("ro.miui.ui.version.name"));
    }
}
