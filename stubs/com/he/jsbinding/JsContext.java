// Stand-in for the Helium JS engine's context type (native V8 engine, not available here): what
// runs inside one JS scope.
package com.he.jsbinding;

public class JsContext {
    /** Work done inside a JS scope, on the engine's thread. */
    public interface ScopeCallback {
        void run(JsScopedContext context);
    }
}
