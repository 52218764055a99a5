// Stand-in for the BPEA privacy-entry SDK (outside SDK): the certificate a caller shows for a sensitive call.
package com.bytedance.bpea.basics;

public interface Cert {
}
