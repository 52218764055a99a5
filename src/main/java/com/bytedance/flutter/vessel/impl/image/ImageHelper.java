/*
 * Resolves a drawable resource id from an image name, returning -1 when it can't. getDrawableId
 * first reflects on the nested drawable class of the given package's R class. Only when that gives
 * no positive id does it call getDrawableId on another ImageHelper class, looked up by name at run
 * time. Successful lookups are memoized in static HashMaps shared by all callers: found drawable
 * classes keyed by R class name, and ids keyed by image name.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ImageHelper {
  public static ChangeQuickRedirect changeQuickRedirect;
  private static HashMap<String, Integer> drawableMap = new HashMap<>();
  private static Class clz;
  private static Method method;
  private static boolean isFind = false;

  private static HashMap<String, Integer> cacheDrawable = new HashMap<>();
  private static HashMap<String, Class> cacheClass = new HashMap<>();

  static private int getDrawableByReflection(String productPackageName, String imageName) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {productPackageName, imageName}, null,
        changeQuickRedirect, true, 22773);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // The id cache is keyed by image name alone, so the same name asked for under another package
    // returns the first id found.
    if (cacheDrawable.containsKey(imageName)) {
      return cacheDrawable.get(imageName);
    }
    try {
      if (TextUtils.isEmpty(productPackageName)) {
        return -1;
      }
      if (TextUtils.isEmpty(imageName)) {
        return -1;
      }
      Class cls = null;
      String rClsName = productPackageName + ".R";
      // If R exists but has no drawable class, nothing is cached and the next call scans again.
      if (cacheClass.containsKey(rClsName)) {
        cls = cacheClass.get(rClsName);
      } else {
        // Look up the nested R.drawable class of the given package
        Class clazz = Class.forName(rClsName);
        Class[] class1s = clazz.getDeclaredClasses();
        for (int i = 0, len = class1s.length; i < len; i++) {
          Class cls1 = class1s[i];
          if (cls1 != null) {
            if ("drawable".equals(cls1.getSimpleName())) {
              cls = cls1;
              try {
                cacheClass.put(rClsName, cls);
              } catch (Exception e2) {
                e2.printStackTrace();
              }
              break;
            }
          }
        }

      }
      if (cls != null) {
        // getField throws for an unknown name. The catch below turns that into -1, and misses are
        // never cached.
        Field field = cls.getField(imageName.toString());
        int resId = field.getInt(cls);
        cacheDrawable.put(imageName, resId);
        return resId;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  public static int getDrawableId(String productPackageName, String imageName) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {productPackageName, imageName}, null,
        changeQuickRedirect, true, 22774);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    int resId = getDrawableByReflection(productPackageName, imageName);
    // Only a positive id counts as found; -1 from the reflection path falls through to the
    // fallback.
    if (resId > 0) {
      return resId;
    }
    if (drawableMap.containsKey(imageName)) {
      return drawableMap.get(imageName);
    }
    try {
      // Fall back to the default image module's lookup, resolved once
      if (!isFind) {
        // isFind is set before the lookup, so a missing class or method is searched for only once.
        // Afterwards clz or method stays null and every later call returns -1.
        isFind = true;
        clz = Class.forName("com.bytedance.flutter.defaultimage.ImageHelper");
        method = clz.getMethod("getDrawableId", String.class);
      }
      if (clz != null && method != null) {
        resId = (Integer) method.invoke(clz, imageName);
        // Only positive results are cached. Zero or negative values are returned as they are, and
        // the fallback is asked again on the next call.
        if (resId > 0) {
          drawableMap.put(imageName, resId);
        }

        return resId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }
}
