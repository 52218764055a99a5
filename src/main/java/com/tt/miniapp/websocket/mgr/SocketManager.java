/*
 * Keeps the WebSocket tasks of one app context under integer ids, creates them through a factory,
 * sends data and close requests to them, and turns their status callbacks into state objects for a
 * caller-supplied callback. createTask registers a background listener once, builds the task,
 * attaches a WsListener bound to a fresh id, stores the task in a shared SparseArray, and only
 * then starts connecting. WsListener removes the entry once its task reports a close or a failure.
 * closeAllSocket runs on destroy or after the app stays in the background past the limit, and
 * stops every task still stored. Every method first asks PatchProxy, and when the result reports
 * isSupported it returns that result and skips its own body.
 */
package com.tt.miniapp.websocket.mgr;

import android.util.SparseArray;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService;
import com.bytedance.bdp.appbase.service.protocol.request.entity.SocketRequest;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.websocket.common.IWebSocketTask;
import com.tt.miniapp.websocket.common.WSRequest;
import com.tt.miniapp.websocket.common.WsStatusListener;
import com.tt.miniapp.websocket.task.SocketTaskFactory;
import com.tt.miniapphost.entity.ApiErrorInfoEntity;

import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

public class SocketManager extends ContextService<BdpAppContext> {
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * Static, so ids are unique across all SocketManager instances in the process. incrementAndGet
    * makes the first id 1, so neither 0 nor the -1 failure value from createTask ever names a
    * task.
    */
   private static final AtomicInteger SOCKET_ID = new AtomicInteger(0);
   public static final String TAG_PREFIX = "_Socket_";
   private static final String TAG = "_Socket_Mgr";

   /**
    * Keyed by socket id. Every read and write locks this array itself rather than the manager, so
    * lookups never wait on the manager lock taken by registerForeBackgroundListenerIfNecessary.
    */
   private final SparseArray<IWebSocketTask> mWebSockets = new SparseArray<>();
   /**
    * Only read and written inside the synchronized registerForeBackgroundListenerIfNecessary, so
    * the manager's lock guards it.
    */
   private boolean hasRegisterForeBackgroundListener = false;

   private int createSocketId() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79016);
      return result.isSupported ? (Integer)result.result : SOCKET_ID.incrementAndGet();
   }

   /**
    * Stops every task still stored when this context service is destroyed.
    */
   public void onDestroy() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79015).isSupported) {
         this.closeAllSocket();
      }
   }

   private void closeAllSocket() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79005).isSupported) {
         BdpLogger.d("_Socket_Mgr", "closeAllSocket");
         SparseArray<IWebSocketTask> sockets;
         // The copy is taken under the lock so the loop can call closeSocket without holding it.
         // The loop also stays stable if WsListener removes entries from the live array while
         // tasks close.
         synchronized(this.mWebSockets) {
            sockets = this.mWebSockets.clone();
         }

         int size = sockets.size();

         // Each task is stopped with code 1000. The reason text says "background" even when the
         // call comes from onDestroy.
         for(int index = 0; index < size; ++index) {
            this.closeSocket(sockets.keyAt(index), 1000, "app in background (5s)");
         }

      }
   }

   /**
    * Synchronized on the manager so that two concurrent createTask calls register at most one
    * listener.
    */
   private synchronized void registerForeBackgroundListenerIfNecessary() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79009).isSupported) {
         if (!this.hasRegisterForeBackgroundListener) {
            this.hasRegisterForeBackgroundListener = true;
            this.getAppContext().getService(ForeBackgroundService.class).registerForeBackgroundListener(new ForeBackgroundService.DefaultForeBackgroundListener() {
               public static ChangeQuickRedirect changeQuickRedirect;

               public void onBackgroundOverLimitTime() {
                  if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78997).isSupported) {
                     // The sockets are closed on a long-IO worker pool, not on the thread that
                     // delivers the background callback.
                     ThreadUtil.runOnWorkThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                           if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78996).isSupported) {
                              SocketManager.this.closeAllSocket();
                           }
                        }
                     }, ThreadPools.longIO());
                  }
               }
            });
         }
      }
   }

   public SocketManager(BdpAppContext context) {
      super(context);
   }

   /**
    * Package-private lookup. It returns null for an id that was never created or has already been
    * removed.
    */
   IWebSocketTask getSocketTask(int socketId) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId}, this, changeQuickRedirect, false, 79017);
      if (result.isSupported) {
         return (IWebSocketTask)result.result;
      } else {
         synchronized(this.mWebSockets) {
            return this.mWebSockets.get(socketId);
         }
      }
   }

   public String getSocketType(int socketId) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId}, this, changeQuickRedirect, false, 79004);
      if (result.isSupported) {
         return (String)result.result;
      } else {
         IWebSocketTask socketTask = this.getSocketTask(socketId);
         // An id with no stored task yields CharacterUtils.empty() and no task is queried.
         return socketTask == null ? CharacterUtils.empty() : socketTask.getSocketType();
      }
   }

   public String getTransportProtocol(int socketId) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId}, this, changeQuickRedirect, false, 79014);
      if (result.isSupported) {
         return (String)result.result;
      } else {
         IWebSocketTask socketTask = this.getSocketTask(socketId);
         return socketTask == null ? CharacterUtils.empty() : socketTask.getTransportProtocol();
      }
   }

   void removeSocketTask(int socketId) {
      if (!PatchProxy.proxy(new Object[]{socketId}, this, changeQuickRedirect, false, 79008).isSupported) {
         synchronized(this.mWebSockets) {
            this.mWebSockets.remove(socketId);
         }

      }
   }

   public WsStatusListener createWsStatusListener(int socketId, SocketRequest.Callback callback) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId, callback}, this, changeQuickRedirect, false, 79013);
      if (result.isSupported) {
         return (WsStatusListener)result.result;
      } else {
         return new WsListener(socketId, callback);
      }
   }

   /**
    * Returns the new socket id, or -1 when the factory yields no task. The background listener is
    * registered even in that -1 case.
    */
   public final int createTask(WSRequest request, SocketRequest.Callback callback) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false, 79010);
      if (result.isSupported) {
         return (Integer)result.result;
      } else {
         this.registerForeBackgroundListenerIfNecessary();
         IWebSocketTask task = SocketTaskFactory.createWsTask(this.getAppContext(), request);
         if (task == null) {
            return -1;
         } else {
            int socketId = this.createSocketId();
            // The listener is attached, and the task stored, before startConnect. A callback fired
            // during connecting therefore carries the right id and can look up the task. A close
            // or failure removal can also never be followed by a late put of a dead task.
            task.setStatusListener(this.createWsStatusListener(socketId, callback));
            synchronized(this.mWebSockets) {
               this.mWebSockets.put(socketId, task);
            }

            task.startConnect();
            return socketId;
         }
      }
   }

   /**
    * Always returns true, even for an unknown id. The entry is not removed here; it goes when the
    * task's listener reports onClosed or onFailure.
    */
   public boolean closeSocket(int socketId, int code, String reason) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId, code, reason}, this, changeQuickRedirect, false, 79011);
      if (result.isSupported) {
         return (Boolean)result.result;
      } else {
         IWebSocketTask socketTask = this.getSocketTask(socketId);
         if (socketTask != null) {
            socketTask.stopConnect(code, reason);
         }

         return true;
      }
   }

   /**
    * errorInfo must be non-null whenever sending fails, because each failure branch appends to it.
    * Example: for an unknown id 7 it appends "socket no create socketId == 7" and returns false.
    */
   public boolean sendArrayBuffer(int socketId, ByteString data, ApiErrorInfoEntity errorInfo) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId, data, errorInfo}, this, changeQuickRedirect, false, 79012);
      if (result.isSupported) {
         return (Boolean)result.result;
      } else {
         boolean sent;
         if (data == null) {
            errorInfo.append("data is null");
            sent = false;
         } else {
            IWebSocketTask socketTask = this.getSocketTask(socketId);
            if (socketTask != null) {
               // Sending is refused until the task reports a connected state. Data sent before
               // onOpen therefore fails with "webSocket no open" and is not queued.
               if (socketTask.isWsConnected()) {
                  sent = socketTask.sendMessage(data);
               } else {
                  errorInfo.append("webSocket no open");
                  sent = false;
               }
            } else {
               errorInfo.append("socket no create socketId == ").append(socketId);
               sent = false;
            }
         }

         return sent;
      }
   }

   /**
    * Unlike sendArrayBuffer, a null text is not rejected here; it is passed on to the task's
    * sendMessage.
    */
   public boolean sendText(int socketId, String text, ApiErrorInfoEntity errorInfo) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{socketId, text, errorInfo}, this, changeQuickRedirect, false, 79007);
      if (result.isSupported) {
         return (Boolean)result.result;
      } else {
         IWebSocketTask socketTask = this.getSocketTask(socketId);
         boolean sent = false;
         if (socketTask != null) {
            if (socketTask.isWsConnected()) {
               sent = socketTask.sendMessage(text);
            } else {
               errorInfo.append("webSocket no open");
            }
         } else {
            errorInfo.append("socket no create socketId == ").append(socketId);
         }

         return sent;
      }
   }

   /**
    * One instance per socket id. It keeps the id so that each callback can look up the socket type
    * and transport protocol and remove its own entry afterwards.
    */
   private class WsListener extends WsStatusListener {
      public static ChangeQuickRedirect changeQuickRedirect;
      private int mWebSocketId;
      private SocketRequest.Callback mCallback;

      WsListener(int mWebSocketId, SocketRequest.Callback mCallback) {
         this.mWebSocketId = mWebSocketId;
         this.mCallback = mCallback;
      }

      private void removeSocketTask() {
         if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78998).isSupported) {
            SocketManager.this.removeSocketTask(this.mWebSocketId);
         }
      }

      public void onOpen(String headers) {
         if (!PatchProxy.proxy(new Object[]{headers}, this, changeQuickRedirect, false, 79002).isSupported) {
            if (this.mCallback != null) {
               // The type and protocol are read from the stored task at callback time, so each
               // state reports the task's current values.
               SocketRequest.RequestState.Builder builder = new SocketRequest.RequestState.Builder(this.mWebSocketId, SocketRequest.StateType.ON_OPEN, SocketManager.this.getSocketType(this.mWebSocketId), SocketManager.this.getTransportProtocol(this.mWebSocketId));
               this.mCallback.onStateChanged(builder.setHeaders(headers).build());
            }

         }
      }

      public void onMessage(String text) {
         if (!PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 79000).isSupported) {
            if (this.mCallback != null) {
               SocketRequest.RequestState.Builder builder = new SocketRequest.RequestState.Builder(this.mWebSocketId, SocketRequest.StateType.ON_MESSAGE, SocketManager.this.getSocketType(this.mWebSocketId), SocketManager.this.getTransportProtocol(this.mWebSocketId));
               this.mCallback.onStateChanged(builder.setTextData(text).build());
            }

         }
      }

      public void onMessage(byte[] bytes) {
         if (!PatchProxy.proxy(new Object[]{bytes}, this, changeQuickRedirect, false, 78999).isSupported) {
            // A null byte array is dropped silently, and the callback is not told.
            if (bytes != null && this.mCallback != null) {
               SocketRequest.RequestState.Builder builder = new SocketRequest.RequestState.Builder(this.mWebSocketId, SocketRequest.StateType.ON_MESSAGE, SocketManager.this.getSocketType(this.mWebSocketId), SocketManager.this.getTransportProtocol(this.mWebSocketId));
               this.mCallback.onStateChanged(builder.setByteData(bytes).build());
            }

         }
      }

      /**
       * The closing phase is not reported; the callback only hears about the final onClosed.
       */
      public void onClosing(int code, String reason) {
      }

      public void onClosed(int code, String reason) {
         if (!PatchProxy.proxy(new Object[]{code, reason}, this, changeQuickRedirect, false, 79001).isSupported) {
            if (this.mCallback != null) {
               SocketRequest.RequestState.Builder builder = new SocketRequest.RequestState.Builder(this.mWebSocketId, SocketRequest.StateType.ON_CLOSED, SocketManager.this.getSocketType(this.mWebSocketId), SocketManager.this.getTransportProtocol(this.mWebSocketId));
               // A code of -1 is reported as 1006, with the reason given a fixed prefix. Example:
               // onClosed(-1, "timeout") gives code 1006 and reason "The connection was closed
               // abnormally. timeout". Any other code and reason are passed through unchanged.
               if (code == -1) {
                  if (reason != null) {
                     builder.setReason("The connection was closed abnormally. " + reason);
                  } else {
                     builder.setReason("The connection was closed abnormally.");
                  }

                  this.mCallback.onStateChanged(builder.setCode(1006).build());
               } else {
                  this.mCallback.onStateChanged(builder.setCode(code).setReason(reason).build());
               }
            }

            // Removal comes after the callback, so the type and protocol lookups above still find
            // the task. It runs even when mCallback is null, so the entry never outlives the
            // connection.
            this.removeSocketTask();
         }
      }

      public void onFailure(Throwable throwable) {
         if (!PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 79003).isSupported) {
            if (this.mCallback != null) {
               SocketRequest.RequestState.Builder builder = new SocketRequest.RequestState.Builder(this.mWebSocketId, SocketRequest.StateType.ON_FAIL, SocketManager.this.getSocketType(this.mWebSocketId), SocketManager.this.getTransportProtocol(this.mWebSocketId));
               if (throwable != null) {
                  // getMessage may itself return null, and then the reported reason is null. The
                  // fixed message is used only when no throwable is given.
                  builder.setReason(throwable.getMessage());
               } else {
                  builder.setReason("connect failed: Error in connection establishment.");
               }

               // Every failure is reported with code 1006, whatever its cause. The throwable,
               // possibly null, is attached so the receiver can inspect it.
               this.mCallback.onStateChanged(builder.setThrowable(throwable).setCode(1006).build());
            }

            // As in onClosed, the entry is removed after reporting, so a later send on this id
            // reports the socket as not created.
            this.removeSocketTask();
         }
      }
   }
}
