/*
 * Implements IPrivacyAllow with fixed answers: privacy always allowed, basic mode always off.
 */
package com.solrolor.utils

import com.bytedance.bdauditsdkbase.IPrivacyAllow

class PrivacyAllow : IPrivacyAllow {
    override fun isPrivacyAllow(): Boolean {
        return true
    }

    override fun inBasicMode(): Boolean {
        return false
    }
}
