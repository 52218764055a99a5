// Stand-in for the ByteDance push SDK: the app's monitor callback (service name, category,
// metric, extra log).
package com.bytedance.push.monitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import org.json.JSONObject;

public class a_2 {
    private final Function4<String, JSONObject, JSONObject, JSONObject, Unit> monitor;

    public a_2(Function4<String, JSONObject, JSONObject, JSONObject, Unit> monitor) {
        this.monitor = monitor;
    }

    public void a(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        monitor.invoke(serviceName, category, metric, extraLog);
    }
}
