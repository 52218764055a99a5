/*
 * Base for the per-platform flows: it holds the session a flow serves and declares the two entry
 * points a session calls with the platform's result Bundle.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

abstract class AuthFlow {
    BindSession bindSession;
    LoginSession loginSession;
    ServiceSession serviceSession;

    /**
     * Each constructor sets exactly one session field and clears the others; subclasses test that
     * field to decide whether runLogin or runBind acts.
     */
    AuthFlow(BindSession bindSession) {
        this.bindSession = bindSession;
        this.loginSession = null;
        this.serviceSession = null;
    }

    AuthFlow(LoginSession loginSession) {
        this.loginSession = loginSession;
        this.bindSession = null;
        this.serviceSession = null;
    }

    abstract void runLogin(Bundle result);

    abstract void runBind(Bundle result);

    /**
     * Sessions look up a factory by platform and call the create method that matches their kind.
     */
    interface FlowFactory {
        AuthFlow createForBind(BindSession bindSession);

        AuthFlow createForLogin(LoginSession loginSession);
    }
}
