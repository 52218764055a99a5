// Stand-in for the praise-dialog library: local switches.
package com.bytedance.praisedialoglib.config;

public interface ILocalConfig {
    boolean isEnabled();

    boolean isDebug();
}
