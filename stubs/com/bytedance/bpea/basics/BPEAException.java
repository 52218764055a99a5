// Stand-in for the BPEA privacy-entry SDK (outside SDK): thrown when an entry check refuses a call.
package com.bytedance.bpea.basics;

public class BPEAException extends Exception {
    public BPEAException(String message) {
        super(message);
    }
}
