/*
 * Decrypts package file bytes in place through Sword.clientUnpackedNaked with method 3.
 * isIntrealEncFile selects script, JSON, markup and style files by extension. headEncDecrypt
 * decrypts at most the first 64 bytes. intervalDecrypt decrypts one 1024-byte block in every 8192
 * bytes, plus part of the tail. Both delegate to the four-argument Decrypt, which copies a slice
 * out, decrypts it and writes it back over the same range. The caller's array is therefore
 * changed.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.security.Sword.Sword;

import java.nio.charset.StandardCharsets;

public class DecryptUtil {
  private static final String TAG = "DecryptUtil";
  public static ChangeQuickRedirect changeQuickRedirect;

  public static final Integer GRAIN_SIZE = 1024;
  public static final Integer INTERVAL = 8;
  public static final Integer HEAD_ENC_LENGTH = 64;

  public static final Integer ENC_METHOD = 3;

  public static Boolean isIntrealEncFile(String filePath) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 12641);
    if(proxy.isSupported) return (Boolean) proxy.result;

    return filePath.endsWith(".js")
      || filePath.endsWith(".json")
      ||  filePath.endsWith(".ttml")
      ||  filePath.endsWith(".wxml")
      ||  filePath.endsWith(".wxss")
      ||  filePath.endsWith(".ttss");
  }

  /**
   * Reads a little-endian 32-bit int from the four bytes starting at offset, so bytes 01 00 00 00
   * give 1. Masking with 0xff stops negative bytes from sign-extending, and offset + 3 must be
   * inside the array.
   */
  public static int bytesToInt(byte[] source, int offset) {
    return (source[offset + 3] & 0xff) << 24 | (source[offset + 2] & 0xff) << 16 | (source[offset + 1] & 0xff) << 8 | (source[offset] & 0xff);
  }

  public static void headEncDecrypt(byte[] data, byte[] key) {
    if(PatchProxy.proxy(new Object[]{data, key}, null, changeQuickRedirect, true, 12645).isSupported) return;

    int end = data.length;
    // Arrays shorter than 64 bytes are decrypted whole. An empty array reaches Decrypt with length
    // 0 and is left untouched.
    int recordLength = end >= HEAD_ENC_LENGTH ? HEAD_ENC_LENGTH : end;
    Decrypt(data, 0, recordLength, key);
  }

  /**
   * 以1024byte为分组长度，每8个分组解密第1个，其余跳过
   */
  public static void intervalDecrypt(byte[] data, byte[] key) {
    if(PatchProxy.proxy(new Object[]{data, key}, null, changeQuickRedirect, true, 12644).isSupported) return;

    // Example: a 20000-byte array gives grainNum 2, with blocks at 0 and 8192, and left 3616.
    // Since left exceeds 1024, the 1024 bytes starting at 16384 are also decrypted.
    int grainNum = data.length / (GRAIN_SIZE * INTERVAL);
    int left = data.length % (GRAIN_SIZE * INTERVAL);
    for (int i = 0; i < grainNum; i++) {
      Decrypt(data, GRAIN_SIZE * i * INTERVAL, GRAIN_SIZE, key);
    }

    if (left > GRAIN_SIZE) {
      Decrypt(data, data.length - left, GRAIN_SIZE, key);
    } else if (left != 0){
      // A tail of 1024 bytes or fewer is decrypted whole, and a zero tail is skipped.
      Decrypt(data, data.length - left, left, key);
    }
  }

  public static byte[] Decrypt(byte[] data, byte[] cryptoKey) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, cryptoKey}, null, changeQuickRedirect, true, 12642);
    if(proxy.isSupported) return (byte[]) proxy.result;

    // Unlike the other overloads, this returns Sword's output array and does not write into data.
    return Sword.clientUnpackedNaked(data, data.length, ENC_METHOD, cryptoKey);
  }

  public static byte[] Decrypt(byte[] data, int offset, byte[] cryptoKey) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, offset, cryptoKey}, null, changeQuickRedirect, true, 12643);
    if(proxy.isSupported) return (byte[]) proxy.result;

    // The parameter named offset acts as a length here: the first offset bytes, starting at index
    // 0, are decrypted in place.
    return Decrypt(data, 0, offset, cryptoKey);
  }

  public static String bytesToString(byte[] data, int offset, int length) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, offset, length}, null, changeQuickRedirect, true, 12646);
    if(proxy.isSupported) return (String) proxy.result;

    return new String(data, offset, length, StandardCharsets.UTF_8);
  }

  public static byte[] Decrypt(byte[] data, int offset, int len, byte[] cryptoKey) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, offset, len, cryptoKey}, null, changeQuickRedirect, true, 12640);
    if(proxy.isSupported) return (byte[]) proxy.result;

    // A zero length returns data unchanged without calling Sword.
    if (len == 0) return data;

    byte[] decData = new byte[len];
    System.arraycopy(data, offset, decData, 0, len);
    byte[] clientUnpackedNaked = Sword.clientUnpackedNaked(decData, len, ENC_METHOD, cryptoKey);
    // Exactly len bytes are copied back, so Sword's output must be at least len bytes long.
    // Otherwise arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(clientUnpackedNaked, 0, data, offset, len);
    return data;

  }
}
