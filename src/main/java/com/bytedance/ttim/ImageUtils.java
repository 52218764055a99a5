/*
 * Static helpers for image messages: settings lookups that switch image behaviour on or off,
 * reading a stream into bytes, turning EXIF orientation into degrees, MD5 hex digests, and a
 * display size scaled by screen density. The class also holds static state: the shared upload
 * handler, a map of message observers by key, and a capped cache of ConversationMessageList
 * objects that unregisters whatever it evicts.
 */
package com.bytedance.ttim;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.im.core.c.IMMessageObserver;
import com.bytedance.im.core.c.ConversationMessageList;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one shared AttachmentUploadHandler, created when the class loads, which registers itself
 * with AttachmentUploader at that moment.
 */
public class ImageUtils extends FlutterResultHelper {
  public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;

  /**
   * Because this constant is true, the null-stream assertion in getExifRotation never throws.
   */
  private static final boolean assertionsOff = true;

  private static final AttachmentUploadHandler uploadHandler = new AttachmentUploadHandler();

  private static final LinkedHashMap<String, IMMessageObserver> listenersByKey = new LinkedHashMap<>();

  /**
   * The default constructor keeps insertion order, so get does not refresh an entry. Once a put
   * takes the map past 300 entries, the oldest inserted entry is evicted, and unregister() is called on it
   * first.
   */
  private static final LinkedHashMap<String, ConversationMessageList> lruCache = new LinkedHashMap<String, ConversationMessageList>() {
    public static com.bytedance.hotfix.base.ChangeQuickRedirect redirectTarget;

    @Override
    public boolean removeEldestEntry(Map.Entry<String, ConversationMessageList> eldest) {
      com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{eldest}, this, redirectTarget, false, 39553);
      if (proxy.isSupported) {
        return (Boolean) proxy.result;
      }
      // Example: the 301st distinct key brings the size to 301, so the first-inserted list is
      // unregistered and removed, leaving 300.
      if (size() > 300) {
        if (eldest.getValue() != null) {
          eldest.getValue().unregister();
        }
        return true;
      }
      return false;
    }
  };

  /**
   * Returns the boolean value of is_reduce_read_image_time_opt_open from settings. With no
   * context, a missing key or an error it returns false. With a context but no settings object it
   * returns true.
   */
  public static boolean isReduceImageReadTimeOn() {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, redirectTarget, true, 39598);
    if (proxy.isSupported) {
      return (Boolean) proxy.result;
    }
    boolean isOn = false;

    try {
      if (ImPlugin.context != null) {
        JSONObject tcc = com.bytedance.news.common.settings.e_2.a(ImPlugin.context).a();
        if (tcc == null) {
          return true;
        }
        Object value = tcc.opt("is_reduce_read_image_time_opt_open");
        if (value != null) {
          isOn = tcc.optBoolean("is_reduce_read_image_time_opt_open");
        }
      }
    } catch (Throwable e) {
    }
    return isOn;
  }

  /**
   * Reads the expiresKeys array under im_image_refresh_config. A present array replaces the
   * defaults entirely: for example, ["a"] yields ["a"] and [] yields an empty list. The defaults
   * x-expires and x-orig-expires come back when settings, the object or the array is missing, or
   * on error.
   */
  public static List<String> getImageExpireHeaders() {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, redirectTarget, true, 39613);
    if (proxy.isSupported) {
      return (List<String>) proxy.result;
    }
    List<String> expiresKeyList = new ArrayList<>(Arrays.asList("x-expires", "x-orig-expires"));

    try {
      if (ImPlugin.context != null) {
        JSONObject tcc = com.bytedance.news.common.settings.e_2.a(ImPlugin.context).a();
        if (tcc == null) {
          return expiresKeyList;
        }
        Object value = tcc.opt("im_image_refresh_config");
        if (value instanceof JSONObject) {
          JSONArray array = ((JSONObject) value).optJSONArray("expiresKeys");
          if (array == null) {
            return expiresKeyList;
          }
          List<String> headers = new ArrayList<>();
          for (int i = 0; i < array.length(); i++) {
            headers.add(array.optString(i));
          }
          return headers;
        }
      }
    } catch (Throwable e) {
    }
    return expiresKeyList;
  }

  /**
   * Reads until read returns -1, in 4096-byte chunks, and returns every byte read. Any exception,
   * including one from a null stream, gives null instead. The stream is not closed here.
   */
  public static byte[] readStreamBytes(java.io.InputStream inputStream) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputStream}, null, redirectTarget, true, 39601);
    if (proxy.isSupported) {
      return (byte[]) proxy.result;
    }
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int len;
      while (-1 != (len = inputStream.read(buffer))) {
        outputStream.write(buffer, 0, len);
      }
      return outputStream.toByteArray();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Turns the EXIF orientation tag into 90, 180 or 270 degrees for the matching rotate tags, and 0
   * otherwise. Below Android N no ExifInterface is built, so the result is 0. Read errors also
   * give 0.
   */
  public static int getExifRotation(java.io.InputStream inputStream) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputStream}, null, redirectTarget, true, 39596);
    if (proxy.isSupported) {
      return (int) proxy.result;
    }
    try {
      if (!assertionsOff && inputStream == null) {
        throw new AssertionError();
      }
      ExifInterface exifInterface = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        exifInterface = new ExifInterface(inputStream);
      }


      int orientation = ExifInterface.ORIENTATION_UNDEFINED;
      if (exifInterface != null) {
        // A missing tag reads as ORIENTATION_NORMAL, which maps to 0.
        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      }
      int rotate = 0;
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
        default:
          break;
      }
      return rotate;
    } catch (Exception e) {
    }
    return 0;
  }

  public static String md5Hex(byte[] data) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, redirectTarget, true, 39604);
    if (proxy.isSupported) {
      return (String) proxy.result;
    }
    byte[] md5Bytes = md5(data);
    String md5 = "";
    for (byte md5Byte : md5Bytes) {
      // Adding 0x100 and dropping the first hex digit keeps exactly two digits per byte. Example:
      // byte 0x0a becomes 0x10a, which is "10a", and that becomes "0a".
      md5 += Integer.toString((md5Byte & 0xff) + 0x100, 16).substring(1);
    }
    return md5.toLowerCase();
  }

  /**
   * Returns the 16-byte MD5 digest of the whole array, or null if hashing throws, such as for a
   * null array.
   */
  public static byte[] md5(byte[] data) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, redirectTarget, true, 39614);
    if (proxy.isSupported) {
      return (byte[]) proxy.result;
    }
    try {
      final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(data, 0, data.length);
      return messageDigest.digest();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Needs ImPlugin.context to be non-null. The shorter side becomes 105 times the screen density,
   * with density raised to at least 2, and the longer side keeps the width-to-height ratio.
   * Example: density 3 and a 400 by 200 image give ratio 2, height 315 and width 630.
   */
  public static Pair<Integer, Integer> getImageSize(double width, double height) {
    com.bytedance.hotfix.PatchProxyResult proxy = PatchProxy.proxy(new Object[]{width, height}, null, redirectTarget, true, 39592);
    if (proxy.isSupported) {
      return (Pair<Integer, Integer>) proxy.result;
    }
    DisplayMetrics dm = new DisplayMetrics();
    ((WindowManager) ImPlugin.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
    float density = dm.density;

    if (density < 2) {
      density = 2;
    }


    // A zero height is treated as a square image with ratio 1.
    double ratio = height != 0 ? (width / height) : 1;
    int imageWidth;
    int imageHeight;
    if (ratio >= 1) {
      imageHeight = (int) Math.ceil(density * 105);
      imageWidth = (int) Math.ceil(ratio * imageHeight);
    } else {
      imageWidth = (int) Math.ceil(density * 105);
      imageHeight = (int) Math.ceil(imageWidth / ratio);
    }
    return new Pair(imageWidth, imageHeight);
  }
}
