// Stand-in for the crash SDK (Npth): keeps the host's common parameters and the attached user data;
// no crash is collected or sent here.
package com.bytedance.crash;

import java.util.ArrayList;
import java.util.List;

public class Npth {
    private static final List<AttachUserData> sUserData = new ArrayList<>();

    private static ICommonParams sCommonParams;

    public static synchronized void init(android.content.Context context, ICommonParams params,
            boolean javaCrash, boolean nativeCrash, boolean anr) {
        sCommonParams = params;
    }

    public static synchronized void addAttachUserData(AttachUserData data, CrashType type) {
        sUserData.add(data);
    }
}
