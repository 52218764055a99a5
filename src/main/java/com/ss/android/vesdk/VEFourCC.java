/*
 * Builds integer codes by packing three characters and a small number into the four bytes of an
 * int, most significant byte first. The positive constants come straight from makeFourCC. The EEI
 * and ERA constants go through negativeFourCC, which negates the packed value, so those are
 * negative. All are computed once, when the class is initialized.
 */
package com.ss.android.vesdk;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VEFourCC {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 由三个字符和一个序号组合成四字节码
    private static int makeFourCC(char ch0, char ch1, char ch2, int ch3) {
        // Each char widens to int, so 'I','A','C',1 gives 0x49<<24 | 0x41<<16 | 0x43<<8 | 1 =
        // 0x49414301. ch3 is OR-ed in without a shift or mask, so it stays in its byte only for 0
        // to 255; every constant here uses at most 190. A first character of 0x80 or above would
        // make the result negative.
        return ch0 << 24 | ch1 << 16 | ch2 << 8 | ch3;
    }

    /**
     * Negates the packed code, e.g. 'E','R','A',1 packs to 0x45524101 and returns -0x45524101;
     * negation cannot overflow here because each packed value is positive and below 0x80000000.
     */
    private static int negativeFourCC(char ch0, char ch1, char ch2, int ch3) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Character(ch0), new Character(ch1), new Character(ch2),
                new Integer(ch3)}, null, changeQuickRedirect, true, 60926);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return -makeFourCC(ch0, ch1, ch2, ch3);
    }

    /**
     * 'M','E','O',163 packs to 0x4D454FA3, with 163 as 0xA3 in the low byte.
     */
    public static final int MEO_163 = makeFourCC('M', 'E', 'O', 163);

    public static final int MEO_164 = makeFourCC('M', 'E', 'O', 164);

    public static final int MEO_166 = makeFourCC('M', 'E', 'O', 166);

    public static final int MEO_167 = makeFourCC('M', 'E', 'O', 167);

    public static final int MEO_172 = makeFourCC('M', 'E', 'O', 172);

    public static final int MEO_174 = makeFourCC('M', 'E', 'O', 174);

    public static final int MEO_175 = makeFourCC('M', 'E', 'O', 175);

    public static final int MEO_182 = makeFourCC('M', 'E', 'O', 182);

    public static final int MEO_183 = makeFourCC('M', 'E', 'O', 183);

    public static final int MEO_184 = makeFourCC('M', 'E', 'O', 184);

    public static final int MEO_187 = makeFourCC('M', 'E', 'O', 187);

    /**
     * 'I','R','T',1 packs to 0x49525401; the IRT codes differ only in the low byte.
     */
    public static final int IRT_1 = makeFourCC('I', 'R', 'T', 1);

    public static final int IRT_2 = makeFourCC('I', 'R', 'T', 2);

    public static final int IRT_3 = makeFourCC('I', 'R', 'T', 3);

    public static final int IRT_5 = makeFourCC('I', 'R', 'T', 5);

    public static final int IRT_6 = makeFourCC('I', 'R', 'T', 6);

    public static final int IRT_9 = makeFourCC('I', 'R', 'T', 9);

    public static final int IRT_10 = makeFourCC('I', 'R', 'T', 10);

    public static final int IRT_11 = makeFourCC('I', 'R', 'T', 11);

    public static final int IRT_12 = makeFourCC('I', 'R', 'T', 12);

    public static final int IRT_13 = makeFourCC('I', 'R', 'T', 13);

    public static final int IRT_14 = makeFourCC('I', 'R', 'T', 14);

    public static final int IRT_15 = makeFourCC('I', 'R', 'T', 15);

    public static final int IRT_16 = makeFourCC('I', 'R', 'T', 16);

    public static final int IRT_17 = makeFourCC('I', 'R', 'T', 17);

    public static final int IRT_18 = makeFourCC('I', 'R', 'T', 18);

    public static final int IRT_19 = makeFourCC('I', 'R', 'T', 19);

    public static final int IRT_20 = makeFourCC('I', 'R', 'T', 20);

    public static final int IRT_21 = makeFourCC('I', 'R', 'T', 21);

    public static final int IRT_22 = makeFourCC('I', 'R', 'T', 22);

    public static final int IRT_23 = makeFourCC('I', 'R', 'T', 23);

    public static final int IRT_24 = makeFourCC('I', 'R', 'T', 24);

    public static final int IRT_25 = makeFourCC('I', 'R', 'T', 25);

    public static final int IRT_26 = makeFourCC('I', 'R', 'T', 26);

    public static final int IRT_27 = makeFourCC('I', 'R', 'T', 27);

    public static final int IRT_28 = makeFourCC('I', 'R', 'T', 28);

    /**
     * Placed between IRT_28 and IRT_29; its position does not affect its value.
     */
    public static final int MEO_190 = makeFourCC('M', 'E', 'O', 190);

    public static final int IRT_29 = makeFourCC('I', 'R', 'T', 29);

    public static final int IAC_1 = makeFourCC('I', 'A', 'C', 1);

    public static final int IAC_2 = makeFourCC('I', 'A', 'C', 2);

    public static final int IAC_3 = makeFourCC('I', 'A', 'C', 3);

    public static final int IAC_5 = makeFourCC('I', 'A', 'C', 5);

    public static final int IAC_6 = makeFourCC('I', 'A', 'C', 6);

    public static final int IAC_16 = makeFourCC('I', 'A', 'C', 16);

    public static final int EAC_1 = makeFourCC('E', 'A', 'C', 1);

    public static final int EAC_2 = makeFourCC('E', 'A', 'C', 2);

    public static final int EAC_3 = makeFourCC('E', 'A', 'C', 3);

    /**
     * 'E','E','I',1 packs to 0x45454901, so this constant is -0x45454901.
     */
    public static final int EEI_1 = negativeFourCC('E', 'E', 'I', 1);

    public static final int ERA_1 = negativeFourCC('E', 'R', 'A', 1);

    public static final int ERA_2 = negativeFourCC('E', 'R', 'A', 2);

    public static final int ERA_3 = negativeFourCC('E', 'R', 'A', 3);

    public static final int ERA_16 = negativeFourCC('E', 'R', 'A', 16);

    public static final int ERA_17 = negativeFourCC('E', 'R', 'A', 17);

    public static final int ERA_18 = negativeFourCC('E', 'R', 'A', 18);
}
