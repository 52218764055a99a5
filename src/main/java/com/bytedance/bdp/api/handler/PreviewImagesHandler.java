/*
 * Reads an images array for an image preview call and passes it to a subclass. handleApi builds an
 * ImagesParams. No check in it assigns the error field, so unless a patch takes over, handleParsed
 * is reached even when images is null. The subclass is expected to detect that case and report it
 * with failImagesNull.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class PreviewImagesHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public PreviewImagesHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  /**
   * Replies "argument images is null." with code 20000.
   */
  public final void failImagesNull() {
    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16384).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), "argument images is null.", 20000).build()); 
  }

  @Override
  public final void handleApi(ApiInvokeInfo info) {
    // A hotfix patch may take over this call.
    if (!PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16385).isSupported) {
      ImagesParams imagesParams = new ImagesParams(info);
      if (imagesParams.error != null) {
        callbackData(imagesParams.error);
        return;
      } 
      // params.images may be null at this point, because parsing records no error for it.
      handleParsed(imagesParams, info);
    } 
  }

  public abstract void handleParsed(ImagesParams params, ApiInvokeInfo info);

  public final class ImagesParams {
    private ApiCallbackData error;

    public final JSONArray images;

    public ImagesParams(ApiInvokeInfo info) {
      info.getApiName();
      // A missing value or one that is not a JSONArray both leave images null. The two cases are
      // not distinguished.
      Object param = info.getParam("images", JSONArray.class);
      if (param instanceof JSONArray) {
        this.images = (JSONArray)param;
      } else {
        this.images = null;
      } 
    }
  }
}
