// Stand-in for the Helium JS engine's script-load timing (native V8 engine, not available here):
// when loading a script began, when its code was fetched and when it ended, in epoch milliseconds.
package com.he.jsbinding;

public class LoadScriptSample {
    public final String path;
    public final long start;
    public final long loadCodeStart;
    public final long end;

    public LoadScriptSample(String path, long start, long loadCodeStart, long end) {
        this.path = path;
        this.start = start;
        this.loadCodeStart = loadCodeStart;
        this.end = end;
    }
}
