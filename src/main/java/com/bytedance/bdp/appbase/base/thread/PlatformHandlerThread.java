/*
 * Lazily creates, starts and caches two named HandlerThreads, each paired with a BdpHandler bound
 * to its Looper: a background thread at priority 10 and a default thread. The thread getters use
 * double-checked locking on the class monitor over volatile fields. They rebuild a thread and its
 * handler whenever the cached thread is null or no longer alive. The handler getters call the
 * matching thread getter under the same lock, so the handler is created before it is read. Both
 * threads are NoQuitHandlerThread instances, whose quit calls do nothing.
 */
package com.bytedance.bdp.appbase.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.bytedance.bdp.appbase.base.bdptask.BdpHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PlatformHandlerThread {
  private static final String BACKGROUND_THREAD_NAME = "platform-back-handler";
  
  private static final String TAG = "PlatformHandlerThread";
  
  private static volatile Handler backgroundHandler;
  
  private static volatile HandlerThread backgroundHandlerThread;
  
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static volatile Handler defaultHandler;
  
  private static final String DEFAULT_THREAD_NAME = "platform-handler";
  
  private static volatile HandlerThread defaultHandlerThread;
  
  public static Handler getBackgroundHandler() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11358);
    if (patchProxyResult.isSupported)
      return (Handler)patchProxyResult.result; 
    synchronized (PlatformHandlerThread.class) {
      // The returned thread is ignored; the call only ensures backgroundHandler has been built for
      // a live thread before it is read.
      getBackgroundHandlerThread();
      return backgroundHandler;
    } 
  }
  
  public static HandlerThread getBackgroundHandlerThread() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11359);
    if (patchProxyResult.isSupported)
      return (HandlerThread)patchProxyResult.result; 
    // Fast path without locking; the volatile field makes a thread published by another caller
    // visible here.
    if (backgroundHandlerThread != null)
      if (backgroundHandlerThread.isAlive())
        return backgroundHandlerThread;  
    synchronized (PlatformHandlerThread.class) {
      // Checked again under the lock, because another caller may have created the thread between
      // the fast path and this point.
      if (backgroundHandlerThread == null || !backgroundHandlerThread.isAlive()) {
        backgroundHandlerThread = new NoQuitHandlerThread("platform-back-handler", 10);
        backgroundHandlerThread.start();
        // getLooper blocks until the started thread has prepared its Looper, so start must come
        // before this line.
        backgroundHandler = new BdpHandler(backgroundHandlerThread.getLooper());
      } 
      return backgroundHandlerThread;
    } 
  }
  
  public static Handler getDefaultHandler() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11360);
    if (patchProxyResult.isSupported)
      return (Handler)patchProxyResult.result; 
    synchronized (PlatformHandlerThread.class) {
      getDefaultHandlerThread();
      return defaultHandler;
    } 
  }
  
  public static HandlerThread getDefaultHandlerThread() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11361);
    if (patchProxyResult.isSupported)
      return (HandlerThread)patchProxyResult.result; 
    if (defaultHandlerThread != null)
      if (defaultHandlerThread.isAlive())
        return defaultHandlerThread;  
    synchronized (PlatformHandlerThread.class) {
      if (defaultHandlerThread == null || !defaultHandlerThread.isAlive()) {
        // Unlike the background thread, no priority is passed, so HandlerThread's default priority
        // applies.
        defaultHandlerThread = new NoQuitHandlerThread("platform-handler");
        defaultHandlerThread.start();
        defaultHandler = new BdpHandler(defaultHandlerThread.getLooper());
      } 
      return defaultHandlerThread;
    } 
  }
  
  public static class InnerHandlerThread extends HandlerThread {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Set inside the synchronized start method; volatile lets other threads read its current
     * value.
     */
    private volatile boolean isStart = false;
    
    public InnerHandlerThread(String name) {
      super(name);
    }
    
    public InnerHandlerThread(String name, int priority) {
      super(name, priority);
    }
    
    // Ignores repeated start calls instead of throwing.
    @Override
    public synchronized void start() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11357).isSupported)
        return; 
      if (this.isStart)
        return; 
      this.isStart = true;
      super.start();
    }
  }
  
  // Shared thread that cannot be stopped by callers.
  public static class NoQuitHandlerThread extends InnerHandlerThread {
    public NoQuitHandlerThread(String name) {
      super(name);
    }
    
    public NoQuitHandlerThread(String name, int priority) {
      super(name, priority);
    }
    
    @Override
    public boolean quit() {
      // Returns true without calling super, so the Looper keeps processing messages while callers
      // see the call as successful.
      return true;
    }
    
    @Override
    public boolean quitSafely() {
      // Same as quit: no messages are dropped and the thread keeps running.
      return true;
    }
  }
}
