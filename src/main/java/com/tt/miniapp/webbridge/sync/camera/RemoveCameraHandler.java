/*
 * Removes a camera view synchronously. act resolves the camera id from the call's arguments and
 * asks the native component service to destroy that view on the UI thread. It blocks the calling
 * thread until that task finishes, so it can return ok or fail as its own string result.
 */
package com.tt.miniapp.webbridge.sync.camera;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.camera.CameraTempUtils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class RemoveCameraHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static final String TAG = "tma_RemoveCameraHandler";
  
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78853);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    try {
      if (this.mRender == null)
        return makeFailMsg("render is null"); 
      Integer integer = null;
      // get throws when cameraId is absent, which lands in the outer catch. A string id is mapped
      // to a view id by the component service and an Integer is used as is. Any other type, such
      // as a fractional number, leaves the id null and fails with code 102.
      Object object1 = (new JSONObject(this.mArgs)).get("cameraId");
      if (object1 instanceof String) {
        integer = getAppContext().<NativeComponentService>getService(NativeComponentService.class).mapToViewId((String)object1);
      } else if (object1 instanceof Integer) {
        integer = (Integer)object1;
      } 
      if (integer == null)
        return CameraTempUtils.makeFailMsg(getApiName(), "invalid camera id", 102); 
      // A one-slot array is used because the runnable can capture only effectively final locals.
      // It carries the UI thread's exception back to this thread, and the latch makes that write
      // visible once await returns.
      Throwable[] arrayOfThrowable = new Throwable[1];
      CountDownLatch countDownLatch = new CountDownLatch(1);
      Integer viewId = integer;
      BdpThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
              if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78851).isSupported)
                return; 
              try {
                RemoveCameraHandler.this.getAppContext().getService(NativeComponentService.class).destroyComponent(viewId, RemoveCameraHandler.this);
              } catch (Exception exception) {
                BdpLogger.e("tma_RemoveCameraHandler", exception);
                arrayOfThrowable[0] = exception;
              } 
              // Counted down after the try/catch so the waiting thread is released even when
              // destroyComponent throws.
              countDownLatch.countDown();
            }
          });
      // Blocks with no timeout until the posted task has run.
      countDownLatch.await();
      return (arrayOfThrowable[0] == null) ? makeOkMsg() : makeFailMsg(arrayOfThrowable[0]);
    } catch (Exception exception) {
      BdpLogger.e("tma_RemoveCameraHandler", exception);
      return makeFailMsg(exception);
    } 
  }
}
