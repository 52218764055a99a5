// Stand-in for the Helium engine's V8 inspector (native, not available here): it speaks the
// DevTools protocol's envelope only, answering each request ({"id":..,"method":..}) with an empty
// result on the delegate's handler, as the inspector would for a runtime without state to show.
package com.he.v8_inspect;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteInspect {
    public interface Delegate {
        Handler getHandler();

        void send(String message);
    }

    private final Delegate delegate;
    private volatile boolean connected;

    public RemoteInspect(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Attaches the inspector to the engine; true once attached. */
    public boolean connect() {
        connected = true;
        return true;
    }

    /** A DevTools message from the front end. */
    public void dispatch(String message) {
        if (!connected || message == null) {
            return;
        }
        try {
            JSONObject request = new JSONObject(message);
            if (!request.has("id")) {
                return;
            }
            JSONObject reply = new JSONObject().put("id", request.get("id")).put("result", new JSONObject());
            delegate.getHandler().post(() -> delegate.send(reply.toString()));
        } catch (JSONException ignored) {
            // Not a protocol message: the inspector drops it.
        }
    }
}
