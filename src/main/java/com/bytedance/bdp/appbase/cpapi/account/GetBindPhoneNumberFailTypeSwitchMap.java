/*
 * Turns each GetBindPhoneNumberFailType constant into a case number so a switch can branch on an
 * int; five constants are numbered 1 to 5 in the order assigned below, and the table is filled
 * once at class initialization.
 */
package com.bytedance.bdp.appbase.cpapi.account;

import com.bytedance.bdp.appbase.service.protocol.account.constant.PhoneNumberConstant;

// Ordinal lookup table used by switches over GetBindPhoneNumberFailType.
public final class GetBindPhoneNumberFailTypeSwitchMap {
    /**
     * One slot per enum constant, looked up by ordinal(); a constant left out of the static block
     * keeps 0, so a switch reading it takes its default path.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$account$constant$PhoneNumberConstant$GetBindPhoneNumberFailType = new int[PhoneNumberConstant.GetBindPhoneNumberFailType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$account$constant$PhoneNumberConstant$GetBindPhoneNumberFailType[PhoneNumberConstant.GetBindPhoneNumberFailType.AUTH_DENY.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$account$constant$PhoneNumberConstant$GetBindPhoneNumberFailType[PhoneNumberConstant.GetBindPhoneNumberFailType.UN_SUPPORT.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$account$constant$PhoneNumberConstant$GetBindPhoneNumberFailType[PhoneNumberConstant.GetBindPhoneNumberFailType.PLATFORM_AUTH_DENY.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$account$constant$PhoneNumberConstant$GetBindPhoneNumberFailType[PhoneNumberConstant.GetBindPhoneNumberFailType.INTERNAL_ERROR.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$account$constant$PhoneNumberConstant$GetBindPhoneNumberFailType[PhoneNumberConstant.GetBindPhoneNumberFailType.NOT_LOGIN.ordinal()] = 5;
    }
}
