/*
 * Delivers Handler messages to a callback held only through a weak reference, so a queued message
 * never keeps the callback alive. Once the callback has been collected, or if the message is null,
 * handleMessage drops the message.
 */
package m.ui.auth;

import android.os.Handler;
import android.os.Message;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {
  public static ChangeQuickRedirect quickRedirect;
  private WeakReference<MessageCallback> callbackRef;
  
  public interface MessageCallback {
    void onMessage(Message msg);
  }
  
  public SafeHandler(MessageCallback callback) {
    callbackRef = new WeakReference<>(callback);
  }
  
  @Override public void handleMessage(Message msg) {
    if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 81801).isSupported){
      return;
    }
    MessageCallback callback = callbackRef.get();
    if(callback != null && msg != null) {
      callback.onMessage(msg);
    }
  }
}
