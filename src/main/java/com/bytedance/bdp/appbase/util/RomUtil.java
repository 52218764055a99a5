/*
 * Detects which vendor system image the device runs and reports its version, reading
 * android.os.Build fields and system properties fetched by running the getprop command. Each isXxx
 * check guards the matching getXxxVersion method, which returns an empty string when its check
 * fails. getRomEntity tries the checks in a fixed order and wraps the first hit in a RomEntity.
 * RomEntity.getSpecificVersion then pulls a bare version number out of that info string with a
 * regular expression. Every method first offers its call to PatchProxy.proxy and returns the
 * proxy's result instead when it reports isSupported.
 */
package com.bytedance.bdp.appbase.util;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomUtil {

    public static final String ROM_EUI = "eui";
    public static final String ROM_EM_UI = "emui";
    public static final String ROM_FLY_ME = "flyme";
    public static final String ROM_COLOR_OS = "coloros";
    public static final String ROM_FUN_TOUCH_OS = "funtouch";
    public static final String ROM_LE_TV = "letv";
    public static final String ROM_MI_UI = "miui";
    public static final String ROM_AMIGO = "amigo";
    public static final String ROM_360 = "360s";
    public static final String ROM_PRIMARY = "primary";

    public static final String ROM_OTHER = "other";

    /**
     * Joins the pieces of composed version strings, e.g. a property value, SEPARATOR, then
     * Build.DISPLAY.
     */
    private static final String SEPARATOR = "__";
    private static final String RUNTIME_MIUI = "ro.miui.ui.version.name";
    private static final String RUNTIME_EMUI = "ro.build.version.emui";
    private static final String RUNTIME_OPPO = "ro.build.version.opporom";
    private static final String RUNTIME_VIVO = "ro.vivo.os.build.display.id";
    private static final String RUNTIME_LE_TV = "ro.letv.release.version";
    private static final String RUNTIME_AMIGO = "ro.gn.sv.version";
    private static final String RUNTIME_360OS = "ro.build.uiversion";
    private static final String RUNTIME_VIVO_SOFTWARE_VERSION = "ro.vivo.product.version";

    /**
     * Both patterns are used only through RomEntity.getSpecificVersion. The EM_UI pattern's
     * literal prefix before the digits is ten characters long, which is why getSpecificVersion
     * cuts at index 10.
     */
    private static final String REGEX_MI_UI_VERSION = "V\\d+(.\\d+)*";
    private static final String REGEX_EM_UI_VERSION = "EmotionUI_\\d+(.\\d+)*";

    private static final String TAG = "RomUtil";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Compared against the lowercased Build.BRAND by whole-string equality in isPrimaryRom.
     */
    private static final String[] PRIMARY_BRAND_LIST = { "samsung", "nexus", "pixel" };

    public static String get360OSVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14178);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!is360OS()) {
            return "";
        }
        return getSystemProperty(RUNTIME_360OS) + SEPARATOR + Build.DISPLAY;
    }

    public static String getAmigoOSVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14186);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!isAmigoOS()) {
            return "";
        }
        // A missing property (null) or an empty one both fail the isEmpty test, so this path
        // yields "" rather than null.
        String ret = getSystemProperty(RUNTIME_AMIGO);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return "";
    }

    public static String getFlyMeVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14172);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!isFlyMe()) {
            return "";
        }
        // The version is the whole Build.DISPLAY, returned only when it contains the same marker
        // isFlyMe looks for. A device recognised through Build.USER alone therefore gets "".
        String displayVersion = Build.DISPLAY;
        if (!TextUtils.isEmpty(displayVersion)) {
            if (displayVersion.toLowerCase(Locale.US).contains("flyme")) {
                return displayVersion;
            }
        }
        return "";
    }

    public static boolean isAmigoOS() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14183);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !TextUtils.isEmpty(Build.DISPLAY) &&
                Build.DISPLAY.toLowerCase(Locale.US).contains("amigo");
    }

    public static boolean isColorOS() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14176);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("oppo");
    }

    public static boolean isEmUI() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14177);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String manufacturer = Build.MANUFACTURER;
        // This test is case-sensitive: the manufacturer must contain the checked text in upper
        // case.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI");
    }

    public static boolean isFunTouchOS() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14185);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Uses the same property that getFunTouchOsVersion reads next, so a positive check implies
        // that property was non-empty at this read.
        final String value = getSystemProperty(RUNTIME_VIVO);
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.US).contains("funtouch");
    }

    public static boolean isPrimaryRom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14175);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<String> primaryBrandList = Arrays.asList(PRIMARY_BRAND_LIST);
        // Build.BRAND must equal a list entry after lowercasing, so a brand of "Samsung" matches
        // but a brand with extra text does not.
        return primaryBrandList.contains(Build.BRAND.toLowerCase(Locale.US));
    }


    public static String getColorOSVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14189);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!isColorOS()) {
            return "";
        }
        String oppoVer = getSystemProperty(RUNTIME_OPPO);
        if (!TextUtils.isEmpty(oppoVer)) {
            // The format is ROM_COLOR_OS, SEPARATOR, the property, SEPARATOR, Build.DISPLAY. An
            // empty property gives "" even when isColorOS is true.
            return ROM_COLOR_OS + SEPARATOR + oppoVer + SEPARATOR + Build.DISPLAY;
        } else {
            return "";
        }
    }

    public static String getEmUIVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14173);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!isEmUI()) {
            return "";
        }
        String emuiVer = getSystemProperty(RUNTIME_EMUI);
        if (!TextUtils.isEmpty(emuiVer)) {
            // No ROM-type prefix is added here; the string is the property, SEPARATOR and
            // Build.DISPLAY, and getSpecificVersion later searches it for the EM_UI pattern.
            return emuiVer + SEPARATOR + Build.DISPLAY;
        } else {
            return "";
        }
    }

    public static String getFunTouchOsVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14179);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!isFunTouchOS()) {
            return "";
        }
        String vivoVer = getSystemProperty(RUNTIME_VIVO);
        if (!TextUtils.isEmpty(vivoVer)) {
            // The third part comes from RUNTIME_VIVO_SOFTWARE_VERSION and is appended without an
            // emptiness check.
            return ROM_FUN_TOUCH_OS + SEPARATOR + vivoVer
                    + SEPARATOR + getSystemProperty(RUNTIME_VIVO_SOFTWARE_VERSION);
        } else {
            return "";
        }
    }

    public static String getMiUIVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14188);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!isMiUI()) {
            return "";
        }
        String miuiVer = getSystemProperty(RUNTIME_MIUI);
        if (!TextUtils.isEmpty(miuiVer)) {
            // ROM_MI_UI is joined to the property with no separator, e.g. a property of V12 gives
            // miuiV12__ followed by Build.VERSION.INCREMENTAL. getSpecificVersion later extracts
            // 12 from that string.
            return ROM_MI_UI + miuiVer + SEPARATOR + Build.VERSION.INCREMENTAL;
        } else {
            return "";
        }
    }

    public static boolean is360OS() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14174);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Build.MANUFACTURER and Build.BRAND are concatenated so one substring test covers both
        // fields; the lowercasing here uses the default locale.
        String manufacturer = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        manufacturer = manufacturer.toLowerCase(Locale.getDefault());
        return manufacturer.contains("360") || manufacturer.contains("qiku");
    }

    public static boolean isFlyMe() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14182);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True when the lowercased Build.DISPLAY contains the marker, or when Build.USER equals it
        // exactly after lowercasing.
        return (!TextUtils.isEmpty(Build.DISPLAY) &&
                Build.DISPLAY.toLowerCase(Locale.US).contains("flyme"))
                || (!TextUtils.isEmpty(Build.USER) &&
                Build.USER.toLowerCase(Locale.US).equals("flyme"));
    }

    public static boolean isMiUI() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14181);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Two sources are tried: a non-empty RUNTIME_MIUI property and, failing that, whether a
        // class with the checked name can be loaded.
        boolean isMiuiDisplay = false;
        try {
            String ver = getSystemProperty(RUNTIME_MIUI);
            isMiuiDisplay = !TextUtils.isEmpty(ver);
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
        }
        if (!isMiuiDisplay) {
            // try one more time
            try {
                // Class.forName succeeds only when that class is loadable at runtime, so finding
                // it counts as detection even without the property.
                Class.forName("miui.os.Build");
                return true;
            } catch (ClassNotFoundException e) {
                BdpLogger.e(TAG, e);
            }
        }
        return isMiuiDisplay;
    }

    /**
     * @return a single RomEntity containing the rom information.
     */
    public static RomEntity getRomEntity() {
        // The checks run in this fixed order and the first true one wins, so a device matching
        // several checks is reported under the earliest. Reordering the checks changes the result
        // for such devices.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14180);
        if (result.isSupported) {
            return (RomEntity) result.result;
        }
        if (isMiUI()) {
            return new RomEntity(ROM_MI_UI, RomUtil.getMiUIVersion());
        }
        if (isEmUI()) {
            return new RomEntity(ROM_EM_UI, RomUtil.getEmUIVersion());
        }

        if (isColorOS()) {
            return new RomEntity(ROM_COLOR_OS, RomUtil.getColorOSVersion());
        }

        if (isFunTouchOS()) {
            return new RomEntity(ROM_FUN_TOUCH_OS, RomUtil.getFunTouchOsVersion());
        }

        if (isFlyMe()) {
            return new RomEntity(ROM_FLY_ME, RomUtil.getFlyMeVersion());
        }

        if (isAmigoOS()) {
            return new RomEntity(ROM_AMIGO, RomUtil.getAmigoOSVersion());
        }

        if (is360OS()) {
            return new RomEntity(ROM_360, RomUtil.get360OSVersion());
        }

        // Reached only when no vendor check matched. Listed brands report Build.VERSION.RELEASE;
        // everything else falls to ROM_OTHER with Build.DISPLAY.
        if (isPrimaryRom()) {
            return new RomEntity(ROM_PRIMARY, Build.VERSION.RELEASE);
        }

        return new RomEntity(ROM_OTHER, Build.DISPLAY);
    }

    /**
     * Returns only the first line of output. With no output at all, readLine gives null, which
     * TextUtils.isEmpty treats as empty.
     */
    private static String getSystemProperty(String propName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{propName}, null, changeQuickRedirect, true, 14184);
        if (result.isSupported) {
            return (String) result.result;
        }
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (Throwable ex) {
            // Any Throwable, including a failure to start the process, becomes an empty string
            // instead of propagating.
            return "";
        } finally {
            // The process is destroyed and the reader closed on every path, including after a
            // successful read.
            if (p != null) {
                p.destroy();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    BdpLogger.e("RomUtil", e);
                }
            }
        }
    }

    /**
     * Returns the first substring anywhere in fullVersion that matches regex, or "" when none
     * matches. A null fullVersion makes Pattern.matcher throw, which is caught and logged and also
     * gives "".
     */
    private static String parseSpecificVersion(String fullVersion, String regex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fullVersion, regex}, null, changeQuickRedirect, true, 14190);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            final Matcher matcher = Pattern.compile(regex).matcher(fullVersion);
            if (matcher.find()) {
                return matcher.group(0);
            }
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
        }
        return "";
    }

    /**
     * Pairs a ROM type constant with the info string getRomEntity built for it. The constructor is
     * package-private, and within this file only getRomEntity creates instances.
     */
    public static class RomEntity {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * rom type
         */
        private String romType;

        /**
         * rom detail info
         */
        private String romInfo;

        RomEntity(String romType, String romInfo) {
            this.romType = romType;
            this.romInfo = romInfo;
        }

        public String getRomInfo() {
            return romInfo;
        }

        public String getRomType() {
            return romType;
        }

        public String getSpecificVersion() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14171);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Only ROM_EM_UI and ROM_MI_UI are parsed; every other type returns "". When the
            // entity comes from getRomEntity, romType is one of the ROM_ constants, so this String
            // switch does not meet null there.
            switch (romType) {
                case ROM_EM_UI:
                    String emVersion = parseSpecificVersion(romInfo, REGEX_EM_UI_VERSION);
                    // substring(10) drops the pattern's ten-character prefix, e.g. a match made of
                    // that prefix followed by 9.1.0 yields 9.1.0. The length check makes sure
                    // index 10 exists before cutting.
                    return !TextUtils.isEmpty(emVersion) && emVersion.length() > 10 ?
                            emVersion.substring(10) : "";
                case ROM_MI_UI:
                    String miVersion = parseSpecificVersion(romInfo, REGEX_MI_UI_VERSION);
                    // substring(1) drops the leading V, e.g. info miuiV12__X gives the match V12
                    // and the result 12.
                    return !TextUtils.isEmpty(miVersion) ?
                            miVersion.substring(1) : "";
                default:
                    return "";
            }
        }
    }
}
