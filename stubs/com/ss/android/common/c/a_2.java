// Stand-in for the AppLog SDK's log sink under its obfuscated name; the same interface as ILogger.
package com.ss.android.common.c;

public interface a_2 extends com.ss.android.common.log.ILogger {
}
