// Stand-in for the payment SDK's national-standard crypto library (outside code, not served): the
// cipher is not available here, so encrypt (a) and decrypt (b) give nothing and report
// VXERR_NOT_SUPPORTED in err[0].
package com.bdcaijing.tfccsmsdk;

public class Tfcc {
    public enum a_2 {
        VXERR_OK(0), VXERR_NOT_SUPPORTED(-1);

        private final int code;

        a_2(int code) {
            this.code = code;
        }

        public int a() {
            return code;
        }
    }

    /** Encrypts plaintext with the public key. */
    public String a(String publicKey, String plaintext, int[] err) {
        err[0] = a_2.VXERR_NOT_SUPPORTED.a();
        return null;
    }

    /** Decrypts ciphertext with the public key. */
    public String b(String publicKey, String ciphertext, int[] err) {
        err[0] = a_2.VXERR_NOT_SUPPORTED.a();
        return null;
    }
}
