// Stand-in for the privacy audit SDK base (outside SDK): the app's answer to whether private data may be read.
package com.bytedance.bdauditsdkbase;

public interface IPrivacyAllow {
    boolean isPrivacyAllow();

    boolean inBasicMode();
}
