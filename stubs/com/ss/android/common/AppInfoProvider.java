// Stand-in for the AppLog SDK's app info interface (members that AppLog and device register call).
package com.ss.android.common;

public interface AppInfoProvider {
    int getAid();

    String getChannel();

    String getVersion();

    int getVersionCode();
}
