/*
 * Defines four context keys, each an int taken from Chain.produceKey() once, when this class is
 * first initialized.
 */
package com.bytedance.bdp.appbase.chain;

/**
 * 上下文的Key
 */
public class CnKey {
    public static int FAIL_MSG = Chain.produceKey();
    public static int FAIL_EXCEPTION = Chain.produceKey();
    public static int SUC_MSG = Chain.produceKey();
    public static int SKIP_VALUE = Chain.produceKey();

}
