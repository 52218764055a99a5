// Stand-in for the Gecko offline-package SDK (outside SDK): its logger, under its short name:
// a(tag, msg) a warning, a(tag, args...) a debug line, a(tag, msg, t) a warning and b(tag, msg, t)
// an error with their throwables.
package com.bytedance.geckox.g;

public interface c_2 {
    void a(String tag, String msg);

    void a(String tag, Object... args);

    void a(String tag, String msg, Throwable throwable);

    void b(String tag, String msg, Throwable throwable);
}
