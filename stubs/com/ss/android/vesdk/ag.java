// Stand-in for the video SDK's surface state holder under its obfuscated name: the states a
// preview surface reports to the engine.
package com.ss.android.vesdk;

public class ag {
    public enum b_2 {
        Changed,
        Destroyed
    }
}
