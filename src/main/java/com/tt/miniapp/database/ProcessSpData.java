package com.tt.miniapp.database;

import com.tt.miniapp.process.bridge.InnerHostProcessBridge;

/**
 * Small values shared by the app's processes, kept in the host process's shared preferences (file
 * spName) and reached through InnerHostProcessBridge.
 */
public class ProcessSpData {
    public static final String MINI_APP_DATA_FILE = "MiniAppSpData";
    /** Sub key of a value kept for all users alike. */
    public static final String ALL_USER_SHARE = "all_user_share";
    public static final long One_Day = 24 * 60 * 60 * 1000L;

    public static String getString(String spName, String key, String defValue) {
        return InnerHostProcessBridge.getSpData(spName, key, defValue);
    }

    public static void saveSpData(String spName, String key, String value) {
        InnerHostProcessBridge.saveSpData(spName, key, value);
    }

    public static int getInt(String spName, String key, int defValue) {
        try {
            return Integer.parseInt(getString(spName, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void saveInt(String spName, String key, int value) {
        saveSpData(spName, key, String.valueOf(value));
    }
}
