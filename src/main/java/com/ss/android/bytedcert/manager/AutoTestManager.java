/*
 * Process-wide holder for automated-test settings: an on/off flag, an image width and height, a
 * motion string, front and back image paths, and a face byte array, each set and read through
 * plain accessors. The single instance is created on the first getInstance call. outputLog sends a
 * message to the registered callback only while the flag is on. initHook loads a test class by
 * reflection and runs its init only when its isgHook method returns false.
 */
package com.ss.android.bytedcert.manager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.Method;

public class AutoTestManager {

  public interface LogCallback {
    void onLog(String logStr);
  }

  public static final String TAG = "AutoTest";

  /**
   * Passed to each PatchProxy.proxy call; when the result reports isSupported, the guarded method
   * returns at once instead of running its body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private boolean mIsAutoTest;

  /**
   * Volatile, so a width or height written on one thread is seen by readers on another without
   * locking.
   */
  private volatile int mImageW;

  private volatile int mImageH;

  private String motionStr;

  private String frontImagePath;
  private String backImagePath;

  public LogCallback callback;

  private byte[] mAutoTestFace = null;

  /**
   * The JVM initializes this holder only on the first getInstance call, so the one instance is
   * created lazily and thread-safely.
   */
  private static class InstanceHolder {
    final static AutoTestManager instance = new AutoTestManager();
  }

  public static AutoTestManager getInstance() {
    return InstanceHolder.instance;
  }

  public byte[] getAutoTestFace() {
    return mAutoTestFace;
  }

  public String getBackImagePath() {
    return backImagePath;
  }

  public String getFrontImagePath() {
    return frontImagePath;
  }

  public int getImageH() {
    return mImageH;
  }

  public int getImageW() {
    return mImageW;
  }

  public String getMotionStr() {
    return motionStr;
  }

  public boolean isAutoTest() {
    return mIsAutoTest;
  }

  /**
   * Throws if the class or either method cannot be found. The Boolean result is unboxed, so a null
   * return throws NullPointerException.
   */
  public void initHook() throws Exception {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46877).isSupported) {
      return;
    }
    Class<?> aClass = Class.forName("com.ss.android.bytedcert.certTest.SHook");
    Method isgHook = aClass.getMethod("isgHook");
    Boolean invoke = (Boolean) isgHook.invoke(null);
    if (!invoke) {
      Method init = aClass.getMethod("init");
      init.invoke(null);
    }
  }

  public void setAutoTest(boolean autoTest) {
    mIsAutoTest = autoTest;
  }

  public void setBackImagePath(String backImagePath) {
    this.backImagePath = backImagePath;
  }

  public void setFrontImagePath(String frontImagePath) {
    this.frontImagePath = frontImagePath;
  }

  public void setImageH(int mImageH) {
    this.mImageH = mImageH;
  }

  public void setImageW(int mImageW) {
    this.mImageW = mImageW;
  }

  public void setMotionStr(String motionStr) {
    this.motionStr = motionStr;
  }

  /**
   * The write takes the instance lock, but getAutoTestFace reads the field without it.
   */
  public void setAutoTestFace(byte[] mAutoTestFace) {
    synchronized (this) {
      this.mAutoTestFace = mAutoTestFace;
    }
  }

  public static void outputLog(String logStr) {
    if (PatchProxy.proxy(new Object[]{logStr}, null, changeQuickRedirect, true, 46876).isSupported) {
      return;
    }

    // Reads the singleton on each call, so a callback set later is picked up; messages are dropped
    // while test mode is off or no callback is set.
    if (!AutoTestManager.getInstance().isAutoTest() ||
        AutoTestManager.getInstance().callback == null) {
      return;
    }

    // The newline makes each message end its own line when the callback joins them.
    logStr = logStr + "\n";
    AutoTestManager.getInstance().callback.onLog(logStr);
  }
}
