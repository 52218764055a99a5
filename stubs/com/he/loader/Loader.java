// Stand-in for the Helium JS engine's script loader interface (native V8 engine, not available
// here): the engine asks it for a script's bytes by path.
package com.he.loader;

public interface Loader {
    /** The file's bytes, or null when there is no such file. */
    byte[] loadSync(String path);
}
