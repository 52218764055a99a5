/*
 * Static helpers that report which CPU ABIs this process can load native code for, and that turn a
 * Throwable's stack trace into text. Each method first lets a hotfix patch registered in
 * changeQuickRedirect supply the result; if the patch reports support, the body below is skipped.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import android.os.Build;
import android.os.Process;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AndroidUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressWarnings("deprecation")
    public static String[] getABIs() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22536);if(proxyResult.isSupported){return(String[])proxyResult.result;}
        // On API 23 and later the list matches the process bitness, so a 64-bit process gets only
        // 64-bit ABIs. Older devices expose only the primary and secondary ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        } else {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
    }


    /**
     * 获取捕获到的异常栈
     *
     * @param e 异常
     * @return 返回栈信息
     */
    public static String getThrowableStack(Throwable e) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{e}, null,changeQuickRedirect,true,22537);if(proxyResult.isSupported){return(String)proxyResult.result;}
        // A null throwable yields an empty string instead of throwing.
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
