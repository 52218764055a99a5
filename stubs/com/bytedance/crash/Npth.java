// Stand-in for the crash SDK (Npth): keeps the attached user data; no crash is collected or sent
// here.
package com.bytedance.crash;

import java.util.ArrayList;
import java.util.List;

public class Npth {
    private static final List<AttachUserData> sUserData = new ArrayList<>();

    public static synchronized void addAttachUserData(AttachUserData data, CrashType type) {
        sUserData.add(data);
    }
}
