/*
 * Exposes a Flutter method channel named xh_app_context through which Dart code stores and reads
 * one string per key, each in its own file under the directory a StorageDirProvider supplies.
 * Attaching creates the channel and fills the shared static storageRef if it is empty.
 * onMethodCall then hands each request to the provider as a callback. Only when the provider calls
 * back does readExternalData or writeExternalData touch the file and reply. Every reply goes
 * through result.success, so errors reach Dart as string values rather than channel errors.
 */
package com.quatetix.storage;

import android.os.Environment;
import android.os.StatFs;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

public class AppContextPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Passed to every PatchProxy call. When PatchProxy reports isSupported, the method returns at
   * once and hands back the proxy's result where a value is expected.
   */
  public static ChangeQuickRedirect patchRedirect;
  private MethodChannel channel;
  /**
   * This is a static weak reference; unless set outside this class first, attaching sets it to the
   * app's provider. If it is unset or cleared, calls reply with "error" or null and touch no files.
   */
  public static WeakReference<StorageDirProvider> storageRef;
  /**
   * Strong reference to a provider this instance created; it keeps that provider reachable, so
   * storageRef is not cleared while the plugin lives.
   */
  private StorageDirProvider storageDirProvider;
  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    if (PatchProxy.proxy(new Object[]{flutterPluginBinding}, this, patchRedirect, false, 1262).isSupported) {
      return;
    }
    channel =
            new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "xh_app_context");
    channel.setMethodCallHandler(this);
    // A provider that storageRef already holds, whether set elsewhere or by an earlier attachment,
    // is kept.
    if (storageRef == null || storageRef.get() == null) {
      storageDirProvider = new AppStorageDirProvider(flutterPluginBinding.getApplicationContext());
      storageRef = new WeakReference<>(storageDirProvider);
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    if (PatchProxy.proxy(new Object[]{binding}, this, patchRedirect, false, 1256).isSupported) {
      return;
    }
    channel.setMethodCallHandler(null);
  }


  /**
   * Builds the file name from the key. A non-empty String is appended, so "token" gives
   * flutter.app_context.storedData.token. Null, empty and non-String keys all share the bare
   * prefix file.
   */
  private String prefKey(Object forData) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{forData}, this, patchRedirect, false, 1257);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    if (forData instanceof String && !((String) forData).isEmpty()) {
      return "flutter.app_context.storedData." + forData;
    } else {
      return "flutter.app_context.storedData";
    }
  }

  /**
   * Compares the count of available blocks on the external storage root with sizeMB; an equal
   * count returns false.
   */
  public Boolean hasEnoughStorage(int sizeMB){
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(sizeMB)}, this, patchRedirect, false, 1260);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    File externalStorageDirectory = Environment.getExternalStorageDirectory(); // 获取跟目录

    StatFs statFs = new StatFs(externalStorageDirectory.getPath());
    if (statFs.getAvailableBlocks()<=sizeMB){
      return false;
    }
    return true;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (PatchProxy.proxy(new Object[]{call, result}, this, patchRedirect, false, 1259).isSupported) {
      return;
    }
    switch (call.method) {
      case "setExternalStoredData":
        if (storageRef == null || storageRef.get() == null || !(call.arguments instanceof Map)) {
          result.success("error");
        } else {
          // The reply is deferred until the provider invokes this callback with its boolean flag.
          storageRef.get().setCallback(rv -> { writeExternalData(call, result, rv); });
        }
          break;
      case "getExternalStoredData":
        if (storageRef == null || storageRef.get() == null || !(call.arguments instanceof String)) {
          result.success(null);
        } else {
          storageRef.get().setCallback(rv -> { readExternalData(call, result, rv); });
        }
        break;
      default:
        result.notImplemented();
    }
  }

  private void readExternalData(MethodCall call, MethodChannel.Result result, boolean rv) {
    if (PatchProxy.proxy(new Object[]{call, result, new Byte(rv ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1263).isSupported) {
      return;
    }
    // The weak reference is checked again because it may be cleared while the callback is pending;
    // a false flag also yields null.
    if (rv && storageRef.get() != null) {
      File externalDir = storageRef.get().getDirectory();
      File file = new File(externalDir, prefKey(call.arguments));
      if (file.exists()) {
        FileInputStream fileInputStream = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
          fileInputStream = new FileInputStream(file);
          isr = new InputStreamReader(fileInputStream);
          br = new BufferedReader(isr);
          // Only the first line is returned, so a stored value containing a newline comes back cut
          // at it. An empty file gives null.
          String line = br.readLine();
          result.success(line);
        } catch (Exception e) {
          e.printStackTrace();
          result.success(null);
        }finally {
          if (br != null) {
            try {
              br.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (isr != null) {
            try {
              isr.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (fileInputStream != null) {
            try {
              fileInputStream.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      } else {
        result.success(null);
      }
    } else {
      result.success(null);
    }
  }

  private void writeExternalData(MethodCall call, MethodChannel.Result result, boolean rv) {
    if (PatchProxy.proxy(new Object[]{call, result, new Byte(rv ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1261).isSupported) {
      return;
    }
    if (rv && storageRef.get() != null) {
      Map map = (Map) call.arguments;
      File externalDir = storageRef.get().getDirectory();
      // Key and data must both be present String values; anything else gets a fixed message and
      // nothing is written.
      if (!map.containsKey("key") ||
              !map.containsKey("data") ||
              !(map.get("key") instanceof String) ||
              !(map.get("data") instanceof String)) {
        result.success("参数错误");
      } else {
        File file = new File(externalDir, prefKey(map.get("key")));
        String data = (String) map.get("data");

        FileOutputStream fos = null;
        try {
          // 将字符串写入到文件中
          assert data != null;
          // Passes one eighth of the byte count, so a 16-byte string needs more than 2 available
          // blocks.
          if(hasEnoughStorage(data.getBytes().length/8)){
            // Opening without append replaces any earlier content stored under the same key.
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            result.success(null);
          } else {
            result.success("存储空间不足");
          }
        } catch (Exception e) {
          // 捕获异常
          e.printStackTrace();
          // Failures come back as the exception text, so a null reply is the only sign of a
          // successful write.
          result.success(e.toString());
        } finally {
          // 关闭流
          if (fos != null) {
            try {
              fos.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    } else {
      result.success("没有写入权限");
    }
  }
}
