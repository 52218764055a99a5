/*
 * Holds static SDK version, app id and app key values; non-final, so any code can reassign them.
 */
package com.bytedance.k.config;

public class Config {
	public static int SDK_VERSION = 1;
	public static int APP_ID = 3814;
	public static String APP_KEY = "";
}
