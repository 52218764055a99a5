// Stand-in for the crash SDK (Npth): the kinds of crash user data can be attached to.
package com.bytedance.crash;

public enum CrashType {
    JAVA,
    NATIVE,
    ANR,
    ALL
}
