// Stand-in for the Gecko offline-package SDK (outside SDK): receives its statistics, under its short name.
package com.bytedance.geckox.statistic;

import org.json.JSONObject;

public interface a_2 {
    void a(String serviceName, JSONObject json);
}
