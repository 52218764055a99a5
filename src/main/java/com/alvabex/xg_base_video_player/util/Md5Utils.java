/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, two per byte. A null input throws from getBytes.
 */
package com.alvabex.xg_base_video_player.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
  public static ChangeQuickRedirect changeRedirect;

  public static String md5(String input) throws NoSuchAlgorithmException {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {input}, (Object)null,
        changeRedirect, true, 45277);
    if (proxyResult.isSupported) {
      return (String)proxyResult.result;
    } else {
      byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(Charset.forName("UTF-8")));
      StringBuilder builder = new StringBuilder();
      byte[] bytes = digest;
      int length = digest.length;

      for(int i = 0; i < length; ++i) {
        // Worked bytes: 0x05 becomes 0x105, then "105", then "05". A byte of -1 is masked to 255,
        // becomes 0x1ff, then "1ff", then "ff".
        byte b = bytes[i];
        // the extra 0x100 bit keeps a leading zero, then it is cut off again
        String hex = Integer.toHexString(b & 255 | 256).substring(1, 3);
        builder.append(hex);
      }

      return builder.toString();
    }
  }
}
