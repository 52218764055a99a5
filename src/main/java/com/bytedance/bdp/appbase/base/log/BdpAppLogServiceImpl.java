/*
 * Formats log messages and sends them both to the Android console and to the BdpLogService that
 * BdpManager supplies. Each logging method first asks the hotfix PatchProxy whether it supplies
 * the result, and returns early if so. Otherwise it builds a tag with formatTag and a message with
 * createLog. Only in debug mode or on the local_test channel does splitLog cut the message into
 * console chunks. The service logger gets the whole message, and all state (channel, pid, enable
 * flag) is static and shared across instances.
 */
package com.bytedance.bdp.appbase.base.log;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.ToastUtils;
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class BdpAppLogServiceImpl implements BdpAppLogService {
  /**
   * Passed to every PatchProxy.proxy call with a per-method id; when the returned result is
   * supported, its value replaces the method body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final char S_LEFT_TAG = '(';

  private static final char S_RIGHT_TAG = ')';
  private static final char M_LEFT_TAG = '[';
  private static final char M_RIGHT_TAG = ']';
  private static final char BLANK_TAG = ' ';
  private static final char TWO_POINT_TAG = ':';

  private static final String UNKNOWN = "unknown";

  private static final String LOCAL_TEST = "local_test";
  private static final String NULL_TAG = "null";

  /**
   * Empty means not fetched yet, so getChannel keeps asking the host until a non-empty channel
   * comes back; setChannel can preset or reset it.
   */
  private static String sChannel = "";
  /**
   * Zero or less means the pid has not been read yet.
   */
  private static int mProcessID = 0;
  /**
   * Not checked by this class; getLogger passes it to the service on every call, so
   * updateBdpLogEnabled takes effect at the next log and never silences console output.
   */
  private static boolean sBdpLogEnable = true;
  /**
   * Longest console chunk in characters; longer messages are cut by splitLog.
   */
  private static final int LOG_SPLIT_LENGTH = 3800;

  private static String getChannel() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11173);
    if (proxy.isSupported) {
      return (String) proxy.result;
    }
    if (TextUtils.isEmpty(sChannel)) {
      sChannel = BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getChannel();
    }
    return sChannel;
  }

  private static BdpLogService getLogger() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11183);
    if (proxy.isSupported) {
      return (BdpLogService) proxy.result;
    }

    BdpLogService logger = BdpManager.getInst().getService(BdpLogService.class);
    // The flag is reapplied on each lookup, so the service always sees the latest value.
    logger.isEnabled(sBdpLogEnable);
    return logger;
  }

  private static int getProcessID() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11174);
    if (proxy.isSupported) {
      return ((Integer) proxy.result).intValue();
    }
    if (mProcessID <= 0) {
      mProcessID = android.os.Process.myPid();
    }
    return mProcessID;
  }

  private static boolean isDebugOrLocalTest() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11177);
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    // equals on the constant gives false, not an exception, when the channel is null.
    return BdpManager.getInst().isDebugMode() || LOCAL_TEST.equals(getChannel());
  }

  /**
   * Checks the channel only, unlike isDebugOrLocalTest, which also accepts debug mode.
   */
  public boolean isLocalTest() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11186);
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    return LOCAL_TEST.equals(getChannel());
  }

  public static void setChannel(String channel) {
    sChannel = channel;
  }

  public void updateBdpLogEnabled(boolean enable) {
    sBdpLogEnable = enable;
  }

  public void printStacktrace(Throwable th) {
    if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 11178).isSupported) {
      return;
    }
    if (isDebugOrLocalTest()) {
      th.printStackTrace();
    }
  }

  /**
   * "net" becomes "tma_net", "tma_net" stays, null becomes "tma", and "tma" itself becomes
   * "tma_tma".
   */
  private static String formatTag(String tag) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 11176);
    if (proxy.isSupported) {
      return (String) proxy.result;
    }
    if (tag == null) {
      tag = "tma";
    } else if (!tag.startsWith("tma_")) {
      tag = "tma_" + tag;
    }
    return tag;
  }

  private static String createLog(Object[] args) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 11188);
    if (proxy.isSupported) {
      return (String) proxy.result;
    }
    StringBuilder sb = new StringBuilder();
    // In debug mode a caller prefix such as "Foo.java (1234) [bar:56]" is built; outside it the
    // message holds the arguments only.
    if (BdpManager.getInst().isDebugMode()) {
      String fileName = "";
      String methodName = UNKNOWN;
      int lineNumber = -1;

      // Index 3 is the frame of the code that called the public log method.
      StackTraceElement[] elements = new Throwable().getStackTrace();
      // Shallow stacks keep the defaults: empty file name, "unknown" method and line -1.
      if (elements.length > 3 && elements[3] != null) {
        StackTraceElement element = elements[3];
        methodName = element.getMethodName();
        lineNumber = element.getLineNumber();
        fileName = element.getFileName();
      }

      sb.append(fileName);
      sb.append(BLANK_TAG);
      sb.append(S_LEFT_TAG);
      sb.append(getProcessID());
      sb.append(S_RIGHT_TAG);
      sb.append(BLANK_TAG);
      sb.append(M_LEFT_TAG);
      sb.append(methodName);
      sb.append(TWO_POINT_TAG);
      sb.append(lineNumber);
      sb.append(M_RIGHT_TAG);
    }
    // Each argument is preceded by a space, so ("a", null, 3) gives " a null 3" after any prefix.
    for (Object obj : args) {
      sb.append(BLANK_TAG);
      if (obj != null) {
        sb.append(obj);
      } else {
        sb.append(NULL_TAG);
      }
    }

    return sb.toString();
  }

  public void d(final String tag, final Object... args) {
    if (PatchProxy.proxy(new Object[]{tag, args}, this, changeQuickRedirect, false, 11180).isSupported) {
      return;
    }

    // Unlike e, i and w, the service logger is also skipped outside debug or local test.
    if (isDebugOrLocalTest()) {
      final String newTag = formatTag(tag);
      final String logMessage = createLog(args);
      splitLog(logMessage, new SplitLogCallback() {
        @Override
        public void onLog(String value) {
          if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 11168).isSupported) {
            return;
          }
          Log.d(newTag, value);
        }
      });
      // The service receives the unsplit message, while the console gets chunks.
      getLogger().d(newTag, logMessage);
    }
  }

  public void e(final String tag, final Object... args) {
    if (PatchProxy.proxy(new Object[]{tag, args}, this, changeQuickRedirect, false, 11181).isSupported) {
      return;
    }

    final String newTag = formatTag(tag);
    final String logMessage = createLog(args);
    //只有debug或本地测试才打印在控制台
    if (isDebugOrLocalTest()) {
      splitLog(logMessage, new SplitLogCallback() {
        @Override
        public void onLog(String key) {
          if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 11167).isSupported) {
            return;
          }
          Log.e(newTag, key);
        }
      });
    }
    // Runs whatever the mode, so error logs always reach the service.
    getLogger().e(newTag, logMessage);
  }

  /**
   * Same flow as e, but console output goes through Log.i and the service through i.
   */
  public void i(final String tag, final Object... args) {
    if (PatchProxy.proxy(new Object[]{tag, args}, this, changeQuickRedirect, false, 11175).isSupported) {
      return;
    }

    final String newTag = formatTag(tag);
    final String logMessage = createLog(args);
    //只有debug或本地测试才打印在控制台
    if (isDebugOrLocalTest()) {
      splitLog(logMessage, new SplitLogCallback() {
        @Override
        public void onLog(String value) {
          if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 11170).isSupported) {
            return;
          }
          Log.i(newTag, value);
        }
      });
    }
    getLogger().i(newTag, logMessage);
  }

  /**
   * Same flow as e, using Log.w and the service's w.
   */
  public void w(final String tag, final Object... args) {
    if (PatchProxy.proxy(new Object[]{tag, args}, this, changeQuickRedirect, false, 11182).isSupported) {
      return;
    }

      final String newTag = formatTag(tag);
      final String logMessage = createLog(args);
      //只有debug或本地测试才打印在控制台
      if (isDebugOrLocalTest()) {
        splitLog(logMessage, new SplitLogCallback() {
          @Override
          public void onLog(String value) {
            if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 11169).isSupported) {
              return;
            }
            Log.w(newTag, value);
          }
        });
      }
      getLogger().w(newTag, logMessage);
  }

  /**
   * Logs as an error, then may turn a trailing Throwable argument into a thrown exception.
   */
  public void logOrThrow(final String tag, final Object... args) {
    if (PatchProxy.proxy(new Object[]{tag, args}, this, changeQuickRedirect, false, 11179).isSupported) {
      return;
    }

      final String newTag = formatTag(tag);
      final String logMessage = createLog(args);
      // 只有debug或本地测试才打印在控制台
      if (isDebugOrLocalTest()) {
        splitLog(logMessage, new SplitLogCallback() {
          @Override
          public void onLog(String value) {
            if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 11172).isSupported) {
              return;
            }
            Log.e(newTag, value);
          }
        });
      }
      getLogger().e(newTag, logMessage);

      // Only the local_test channel throws, not debug mode alone, and only the last argument is
      // examined; the throw comes after both logs, so the message is never lost.
      if (isLocalTest() && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
        Throwable th = (Throwable) args[args.length - 1];
        th.printStackTrace();
        throw new RuntimeException(th);
      }
    }

  /**
   * Logs as an error and, in debug or local test, also shows the full unsplit message as a toast.
   */
  public void logOrToast(final String tag, final Object... args) {
    if (PatchProxy.proxy(new Object[]{tag, args}, this, changeQuickRedirect, false, 11187).isSupported) {
      return;
    }

    final String newTag = formatTag(tag);
    final String logMessage = createLog(args);
    if (isDebugOrLocalTest()) {
      splitLog(logMessage, new SplitLogCallback() {
        @Override
        public void onLog(String value) {
          if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 11171).isSupported) {
            return;
          }
          Log.e(newTag, value);
        }
      });
    }
    getLogger().e(newTag, logMessage);

      // 只有debug或本地测试才做toast
      if (isDebugOrLocalTest()) {
        ToastUtils.INSTANCE.showToast(BdpBaseApp.getApplication(), logMessage, 1);
      }
  }


  @Override
  public void flush() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11184).isSupported) {
      return;
    }
    // Passes straight to the service logger; console output needs no flush.
    getLogger().flush();
  }

  /**
   * Lets each level method choose which android.util.Log call prints a chunk.
   */
  private interface SplitLogCallback {
    void onLog(String log);
  }

  private static void splitLog(String value, SplitLogCallback callback) {
    if (PatchProxy.proxy(new Object[]{value, callback}, null, changeQuickRedirect, true, 11185).isSupported) {
      return;
    }
    int length = value.length();
    // Messages of up to 3800 characters go out in one piece with no key.
    if (length <= LOG_SPLIT_LENGTH) {
      callback.onLog(value);
      return;
    }
    // 拼接continue key， 标识分条的日志
    String continueKey = "<continue_" + System.nanoTime() / 100 % 100000 + ">";
    // Capacity fits a chunk with a key on both sides, so the builder never grows.
    int keyLen = continueKey.length();
    StringBuilder sb = new StringBuilder(keyLen * 2 + LOG_SPLIT_LENGTH);
    List<String> logs = new ArrayList<>(length / LOG_SPLIT_LENGTH + 1);
    int index = 0;
    // For 8000 characters: chunk 1 is [0,3800)+key, chunk 2 is key+[3800,7600)+key, chunk 3 is
    // key+[7600,8000). A length that is an exact multiple, such as 7600, ends with key+[3800,7600)
    // and no trailing key.
    while (index < length) {
      sb.setLength(0);
      if (index > 0) {
        sb.append(continueKey);
      }
      if (index + LOG_SPLIT_LENGTH >= length) {
        sb.append(value, index, length);
      } else {
        sb.append(value, index, index + LOG_SPLIT_LENGTH);
        sb.append(continueKey);
      }
      logs.add(sb.toString());
      index += LOG_SPLIT_LENGTH;
    }
    // All chunks are built before any is printed, then emitted in order.
    for (String item : logs) {
      callback.onLog(item);
    }
  }
}
