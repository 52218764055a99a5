// Stand-in for the APM SDK (outside SDK): the APM's entry point, under its short name. The init
// config gives events the app's identity; the start hands the context to ApmContext.
package com.bytedance.apm;

import android.content.Context;

import com.bytedance.apm.config.b_2;
import com.bytedance.apm.config.d_2;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.apm.api.EnsureManager;
import com.bytedance.services.apm.api.EventConfig;
import com.bytedance.services.apm.api.IApmAgent;
import com.bytedance.services.apm.api.IEnsure;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private volatile d_2 initConfig;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Sets the init config. */
    public void a(d_2 config) {
        initConfig = config;
    }

    /** Starts the APM: its context, and its reporter as the IEnsure service and its events as the IApmAgent service. The config's widgets have nothing to run here. */
    public void a(Context context, b_2 config) {
        ApmContext.setContext(context);
        ServiceManager.registerService(IEnsure.class, EnsureManager.getInstance());
        ServiceManager.registerService(IApmAgent.class, new IApmAgent() {
            @Override
            public void monitorEvent(EventConfig event) {
                c_2.send(event.serviceName, event.status, null, null, event.extraLog);
            }

            @Override
            public void monitorEvent(String service, org.json.JSONObject category, org.json.JSONObject metric,
                    org.json.JSONObject extra) {
                c_2.send(service, null, category, metric, extra);
            }
        });
    }

    d_2 initConfig() {
        return initConfig;
    }
}
