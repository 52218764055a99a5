// Stand-in for the deep link SDK: the host's settings and services handed to DeepLinkApi.init.
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkDependAbility {
    Application application;
    boolean autoCheck = true;
    IDeepLinkDepend depend;
    final Map<Class<?>, Object> services = new HashMap<>();

    public IDeepLinkDepend getDepend() {
        return depend;
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static class Builder {
        private final DeepLinkDependAbility ability = new DeepLinkDependAbility();

        public Builder withApplication(Application application) { ability.application = application; return this; }

        public Builder withAutoCheck(boolean autoCheck) { ability.autoCheck = autoCheck; return this; }

        public <T> Builder withService(Class<T> type, T service) { ability.services.put(type, service); return this; }

        public Builder withDeepLinkDepend(IDeepLinkDepend depend) { ability.depend = depend; return this; }

        public DeepLinkDependAbility build() { return ability; }
    }
}
