package com.bytedance.flutter.vessel.dynamic.bdc;

import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleVerifier;

/**
 * A bundle config is usable when it has a name, a base bundle (part 1) and an ABI this device
 * supports.
 */
public class DefaultBdcBundleVerifier implements IBundleVerifier<BundleInfo> {
    @Override
    public boolean verifyBundleConfig(BundleInfo bundleInfo) {
        return bundleInfo != null
                && !TextUtils.isEmpty(bundleInfo.getName())
                && bundleInfo.getBaseBundle() != null
                && !TextUtils.isEmpty(bundleInfo.getPreferredAbi());
    }
}
