/*
 * Parses version strings of the form major.minor.patch, with optional -preRelease and +build
 * suffixes, and orders them. Parsing runs through the private constructor via parse, which turns
 * any failure into InvalidDartVersionException. compareTo orders by the three numbers, then the
 * pre-release text, then the build text. compareWithoutPostfix and isValid look at the numbers
 * only. Static helpers read the installed package's versionName and versionCode and the
 * UPDATE_VERSION_CODE manifest metadata through the VesselDynamic context, and return null, 0 or
 * false when the lookup throws.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version implements Comparable<Version> {

  private final static String TAG = "Version";
  /**
   * Groups 1 to 3 capture the numbers, group 5 the text after '-' and group 8 the text after '+';
   * "1.2.3-beta.1+7" gives 1, 2, 3, "beta.1" and "7".
   */
  private final static String VERSION_REGEX = "^(\\d+).(\\d+).(\\d+)(-([0-9A-Za-z-]+(\\.[0-9A-Za-z-]+)*))?(\\+([0-9A-Za-z-]+(\\.[0-9A-Za-z-]+)*))?$";
  /**
   * The input string as given, returned unchanged by toString.
   */
  private final String text;

  public static class InvalidDartVersionException extends Exception {
    public InvalidDartVersionException(String version) {
      super("Invalid dart version code: " + version);
    }
  }

  private final int major;


  private final int minor;


  private final int patch;


  private final String preRelease;


  private final String build;

  @Override
  public String toString() {
    return text;
  }

  /**
   * @return 获取包versionName
   */
  public static Version getBaselineVersionInApk() {
    try {
      // A versionName that fails the pattern, or a failed package lookup, is logged and the method
      // returns null.
      PackageInfo packageInfo = VesselDynamic.getContext().getPackageManager().getPackageInfo(VesselDynamic.getContext().getPackageName(), 0);
      String baseLineVersion = packageInfo.versionName;
      return Version.parse(baseLineVersion);
    } catch (Exception e) {
      DynamicLogger.e(TAG, "getBaselineVersionStr exception:", e);
    }
    return null;
  }

  private boolean isBuild() {
    return !TextUtils.isEmpty(this.build);
  }

  private boolean isPreRelease() {
    return !TextUtils.isEmpty(this.preRelease);
  }

  public static boolean canUseCustomVersionCode() {
    try {
      PackageManager packageManager = VesselDynamic.getContext().getPackageManager();
      ApplicationInfo ai = packageManager.getApplicationInfo(VesselDynamic.getContext().getPackageName(), PackageManager.GET_META_DATA);
      // True only when the manifest metadata holds an UPDATE_VERSION_CODE key; any exception,
      // including a missing metadata bundle, is logged and gives false.
      return ai.metaData.containsKey("UPDATE_VERSION_CODE");
    } catch (Exception e) {
      DynamicLogger.e(TAG, "getBaselineVersionStr exception:", e);
    }
    return false;
  }

  public static Version parse(String version) throws InvalidDartVersionException {
    try {
      // Any constructor failure, whether null input, no match or a number too large for int such
      // as 99999999999, becomes the checked InvalidDartVersionException.
      return new Version(version);
    } catch (Exception ignored) {
      throw new InvalidDartVersionException(version);
    }
  }

  public int compareWithoutPostfix(Version other) {
    // Compares only major, minor and patch, so 1.2.3-beta and 1.2.3+5 give 0 here, while compareTo
    // tells them apart.
    if (this.major != other.major) {
      return compareInt(this.major, other.major);
    } else if (this.minor != other.minor) {
      return compareInt(this.minor, other.minor);
    } else if (this.patch != other.patch) {
      return compareInt(this.patch, other.patch);
    }
    return 0;
  }


  private Version(String value) {
    text = value;
    Pattern pattern =
        Pattern.compile(VERSION_REGEX);
    Matcher match = pattern.matcher(value);
    // The ^ and $ anchors make find require the whole string to match.
    if (!match.find()) {
      throw new IllegalArgumentException();
    }

    this.major = Integer.parseInt(match.group(1));
    this.minor = Integer.parseInt(match.group(2));
    this.patch = Integer.parseInt(match.group(3));
    this.preRelease = match.group(5);
    this.build = match.group(8);
  }


  public static int getBaseVersionCode(boolean isBaseline) {
    try {
      PackageManager packageManager = VesselDynamic.getContext().getPackageManager();
      // Otherwise the method reads the UPDATE_VERSION_CODE metadata int, which Bundle.getInt
      // reports as 0 when the key is absent; any exception is logged and also gives 0.
      if (isBaseline) {
        return packageManager.getPackageInfo(VesselDynamic.getContext().getPackageName(), 0).versionCode;
      }
      ApplicationInfo ai = packageManager.getApplicationInfo(VesselDynamic.getContext().getPackageName(), PackageManager.GET_META_DATA);
      return ai.metaData.getInt("UPDATE_VERSION_CODE");
    } catch (Exception e) {
      DynamicLogger.e(TAG, "getBaselineVersionStr exception:", e);
    }
    return 0;
  }

  @Override
  public int compareTo(Version other) {
    if (this.major != other.major) {
      return compareInt(this.major, other.major);
    } else if (this.minor != other.minor) {
      return compareInt(this.minor, other.minor);
    } else if (this.patch != other.patch) {
      return compareInt(this.patch, other.patch);
    } else if (!this.isPreRelease() && other.isPreRelease()) {
      return 1;
    } else if (!other.isPreRelease() && this.isPreRelease()) {
      return -1;
    } else {
      int comparison = compareLists(this.preRelease, other.preRelease);
      if (comparison != 0) {
        return comparison;
      } else if (!this.isBuild() && other.isBuild()) {
        return -1;
      } else if (!other.isBuild() && this.isBuild()) {
        return 1;
      } else {
        return compareLists(this.build, other.build);
      }
    }
  }

  public boolean isValid(Version min, Version max) {
    // The range is inclusive and checks numbers only, and a null bound is open; with max 2.0.0,
    // the version 2.0.0-beta passes.
    if (min != null && compareWithoutPostfix(min) < 0) {
      return false;
    }
    if (max != null && compareWithoutPostfix(max) > 0) {
      return false;
    }
    return true;
  }

  private int compareLists(String thisVal, String otherVal) {
    // Compares two suffixes character by character, with null read as empty. A string that is a
    // prefix of the other ranks lower, and digits rank below other characters. Two digits compare
    // one at a time, so "rc10" against "rc9" compares '1' with '9' and returns -8; the result is a
    // char difference, not just -1 or 1.
    thisVal = thisVal == null ? "" : thisVal;
    otherVal = otherVal == null ? "" : otherVal;

    int length = Math.max(thisVal.length(), otherVal.length());
    for (int i = 0; i < length; i++) {
      Character thisChar = i < thisVal.length() ? thisVal.charAt(i) : null;
      Character otherChar = i < otherVal.length() ? otherVal.charAt(i) : null;

      if (thisChar == null) {
        // Null here means this string ran out first.
        return -1;
      } else if (otherChar == null) {
        return 1;
      } else if (thisChar.equals(otherChar)) {
        continue;
      }

      if (Character.isDigit(thisChar)) {
        if (Character.isDigit(otherChar)) {
          return thisChar.compareTo(otherChar);
        }
        return -1;
      } else if (Character.isDigit(otherChar)) {
        return 1;
      } else {
        return thisChar.compareTo(otherChar);
      }
    }

    return 0;
  }

  private static int compareInt(int a, int b) {
    return a < b ? -1 : a == b ? 0 : 1;
  }

}
