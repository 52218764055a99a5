// Stand-in for the BPEA privacy-entry SDK (outside SDK): the entry check. No policy is configured
// here, so every entry passes.
package com.bytedance.bpea.entry.common;

import com.bytedance.bpea.basics.BPEAException;
import com.bytedance.bpea.basics.Cert;

public final class EntryChecker {
    private EntryChecker() {
    }

    public static void checkEntry(Cert cert, String entryToken) throws BPEAException {
    }
}
