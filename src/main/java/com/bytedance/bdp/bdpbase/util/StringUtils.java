/*
 * Decodes byte arrays into Strings through three overloads that all end in the charset-name
 * variant. Only that variant handles null input and unsupported encodings, returning an empty
 * string instead of throwing.
 */
package com.bytedance.bdp.bdpbase.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringUtils {

  private static final String TAG = "StringUtils";
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * 底层调用new String(byte[] bytes, String charsetName)，默认使用UTF-8，方便调用。
   */
  public static String newString(byte[] bytes) {
    // Every method first lets PatchProxy.proxy intercept the call; when it reports isSupported,
    // its result is returned and the method body is skipped.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 14887);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    return newString(bytes, "UTF-8");
  }

  /**
   * 底层调用new String(byte[] bytes, String charsetName)，参数为空或编码不支持时返回空字符串
   */
  public static String newString(byte[] bytes, String charsetName) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bytes, charsetName}, null, changeQuickRedirect,
        true, 14886);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    if (bytes == null) {
      return "";
    }

    if (charsetName == null) {
      return "";
    }
    // Starts empty so that an UnsupportedEncodingException, which is caught and printed below,
    // still yields "" rather than null; for example, an unknown charset name gives "".
    String result = "";
    try {
      result = new String(bytes, charsetName);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 底层调用new String(byte[] bytes, String charsetName)，charset为空时使用UTF-8，方便调用。
   */
  public static String newString(byte[] bytes, Charset charset) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bytes, charset}, null, changeQuickRedirect, true,
        14888);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // A null Charset falls back to UTF-8, but null bytes still reach the name-based overload,
    // which returns "".
    if (charset==null) {
      charset = StandardCharsets.UTF_8;
    }
    return newString(bytes, charset.name());
  }

}
