/*
 * Implements the host image service by forwarding each call unchanged to one DefaultImage built
 * from the context given at construction. Every method first passes its arguments to the patch
 * proxy, boxing primitives. If the proxy reports the call as handled, the method returns without
 * reaching DefaultImage. Every method returns void, so results reach the caller through the
 * supplied callback, where there is one.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.content.Context;

import com.bytedance.flutter.vessel.host.api.IHostImageService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.google.gson.JsonObject;

import java.util.Map;

public class HostImageImpl implements IHostImageService {
  private DefaultImage defaultImage;

  public HostImageImpl(Context context) {
    // One DefaultImage serves all calls on this instance, so any state it keeps is shared across
    // them.
    defaultImage = new DefaultImage(context);
  }

  @Override
  public void release(String param) {
    if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 22770).isSupported) {
      return;
    }
    // Maps onto DefaultImage.releaseNativeCache, whose name differs from this method's.
    defaultImage.releaseNativeCache(param);
  }

  @Override
  public void cancelImage(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22771).isSupported) {
      return;
    }
    defaultImage.cancelImage(param, callBack);
  }

  @Override
  public void clearDiskCache(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22767).isSupported) {
      return;
    }
    defaultImage.clearDiskCache(param, callBack);
  }

  @Override
  public void fetchDrawable(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22763).isSupported) {
      return;
    }
    defaultImage.fetchDrawable(param, callBack);
  }

  @Override
  public void fetchImage(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22764).isSupported) {
      return;
    }
    defaultImage.fetchImage(param, callBack);
  }

  @Override
  public void getDiskCacheSize(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22769).isSupported) {
      return;
    }
    defaultImage.getDiskCacheSize(param, callBack);
  }

  @Override
  public void getScale(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22768).isSupported) {
      return;
    }
    defaultImage.getScale(param, callBack);
  }

  @Override
  public void loadEncodeByNative(JsonObject param, Calls.RCallBack<Map> callBack) {
    if (PatchProxy.proxy(new Object[]{param, callBack}, this, changeQuickRedirect, false,
        22766).isSupported) {
      return;
    }
    defaultImage.loadEncodeByNative(param, callBack);
  }

  @Override
  public void getFrame(Object param, int index, Calls.RCallBack<Map> callBack) {
    // The int index is boxed into an Integer so it fits the proxy's Object array.
    if (PatchProxy.proxy(new Object[]{param, new Integer(index), callBack}, this,
        changeQuickRedirect, false, 22772).isSupported) {
      return;
    }
    defaultImage.getFrame(param, index, callBack);
  }

  @Override
  public void load(String param, int width, int height, float scale, Calls.RCallBack<Map> callBack,
      String hybridId) {
    if (PatchProxy.proxy(
        new Object[]{param, new Integer(width), new Integer(height), new Float(scale), callBack, hybridId},
        this, changeQuickRedirect, false, 22765).isSupported) {
      return;
    }
    // load maps onto loadByNative, passing size, scale, callback and hybridId through unchanged.
    defaultImage.loadByNative(param, width, height, scale, callBack, hybridId);
  }

  /**
   * Static, so it is shared by all instances and read by every guard in this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
}
