// Stand-in for the Helium JS engine's scoped context (native V8 engine, not available here): the
// value stack and the global object of the engine stand-in, and scripts "run" by recording them.
package com.he.jsbinding;

import java.nio.ByteBuffer;

public class JsScopedContext {
    private final JsEngine engine;

    JsScopedContext(JsEngine engine) {
        this.engine = engine;
    }

    public JsObject global() {
        return new JsObject(JsEngine.GLOBAL_ID);
    }

    public void push(String value) {
        JsEngine.pushString(value);
    }

    public void push(int value) {
        JsEngine.pushInt(value);
    }

    public void push(boolean value) {
        JsEngine.pushBoolean(value);
    }

    /** Pushes the value V8Serializer wrote. */
    public void pushSerialized(ByteBuffer buffer) throws Exception {
        JsEngine.push(V8Serializer.deserialize(buffer));
    }

    /**
     * Runs a script: the stand-in cannot run JS, so it records the script under its file name
     * (loaded scripts can be listed) and leaves the value of a `typeof f == 'function'` test, or
     * undefined, on the stack.
     */
    public void eval(String code, String fileName) {
        engine.scripts.put(fileName == null ? "<eval>" : fileName, code);
        JsEngine.push(code != null && code.startsWith("if(typeof ") ? Boolean.FALSE : JsEngine.UNDEFINED);
    }

    public Object pop() {
        return JsEngine.pop();
    }

    public boolean popBoolean() {
        return Boolean.TRUE.equals(JsEngine.pop());
    }
}
