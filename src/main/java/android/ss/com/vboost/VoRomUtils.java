/*
 * Reports whether the ROM-name system property is non-empty and, once lowercased, contains the
 * OS-name token the code checks for.
 */
package android.ss.com.vboost;

import android.ss.com.vboost.utils.SystemPropertyReader;
import android.text.TextUtils;

public class VoRomUtils {
    public static boolean isVoRom() {
        String name = SystemPropertyReader.getProperty("ro.vivo.os.name");
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains("funtouch");
    }
}
