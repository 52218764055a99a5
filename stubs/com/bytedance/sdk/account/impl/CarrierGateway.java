// Stand-in for the carriers' one-click login gateway (not rebuilt), shared by the telecom and unicom SDK stand-ins
// and the sign-in server: the gateway knows the SIM's own number, hands out a masked number with an access code, and
// resolves an access code back to the number.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class CarrierGateway {
    private CarrierGateway() {
    }

    /** The SIM's number, or null without one. */
    public static String simNumber(Context context) {
        TelephonyManager telephony = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony != null ? telephony.getLine1Number() : null;
        return TextUtils.isEmpty(number) ? null : number.replaceAll("\\D", "");
    }

    public static String mask(String number) {
        return number.length() <= 7 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public static String accessCode(String carrier, String number) {
        return carrier + "." + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** The number an access code stands for, or null for a code the gateway did not issue. */
    public static String resolve(String accessCode) {
        int dot = accessCode == null ? -1 : accessCode.indexOf('.');
        if (dot < 0) {
            return null;
        }
        try {
            return new String(Base64.decode(accessCode.substring(dot + 1), Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
