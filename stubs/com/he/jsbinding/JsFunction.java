// Stand-in for a JS function of the Helium engine (native V8 engine, not available here): the
// stand-in's "JS" is Java code that plays the mini program's side.
package com.he.jsbinding;

public interface JsFunction {
    /** Called with the receiver object's properties and the call's arguments; returns the result. */
    Object call(java.util.Map<String, Object> self, Object[] args);
}
