/*
 * Parses recorder control commands and their audio settings, then passes them to a subclass.
 * handleApi builds RecorderParams. If operationType is missing, of the wrong type, or not one of
 * start, pause, resume or stop, the error goes back through callbackData and handleRecorder is
 * skipped. Every Integer setting is optional and falls back to a default, so a subclass sees
 * non-null values for those. onUnknownCommand gives subclasses a fixed failure reply with code
 * 20000.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class RecorderApiHandler extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public RecorderApiHandler(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  public final void onUnknownCommand() {
    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16373).isSupported) {
      callbackData(
          ApiCallbackData.Builder.createFail(getApiName(), "Unknown command", 20000).build());
    }
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 16374)
        .isSupported) {
      RecorderParams recorderParams = new RecorderParams(apiInvokeInfo);
      if (recorderParams.error != null) {
        callbackData(recorderParams.error);
      } else {
        handleRecorder(recorderParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handleRecorder(RecorderParams recorderParams, ApiInvokeInfo apiInvokeInfo);


  public final class RecorderParams {

    /**
     * Only operationType can set this. The audio settings below never record an error, whatever
     * value they receive.
     */
    private ApiCallbackData error;
    public final String operationType;
    public final Integer duration;
    public final Integer sampleRate;
    public final Integer encodeBitRate;
    public final Integer numberOfChannels;
    public final String format;
    public final Integer frameSize;

    public RecorderParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      Object operationType = param.getParam("operationType", String.class);
      if (operationType instanceof String) {
        this.operationType = (String) operationType;
      } else {
        this.operationType = null;
        if (operationType == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "operationType");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "operationType", "String");
        }
      }
      // The match is exact and case sensitive: Start or an empty string is rejected with an
      // invalid-parameter error.
      if (this.operationType != null) {
        boolean bl = false;
        if (this.operationType.equals("start") ||
            this.operationType.equals("pause") ||
            this.operationType.equals("resume") ||
            this.operationType.equals("stop")) {
          bl = true;
        }
        // accepted values: { "start" , "pause" , "resume" , "stop" }
        if (!bl) {
          this.error = Companion.buildParamInvalid(apiName, "operationType");
        }
      }

      // Each Integer setting takes its default both when absent and when the value read is not an
      // Integer. For example, a missing duration becomes 60000, and sampleRate, encodeBitRate,
      // numberOfChannels and frameSize fall back to 8000, 48000, 2 and 8000.
      Object duration = param.getParam("duration", Integer.class);
      if (duration instanceof Integer) {
        this.duration = (Integer) duration;
      } else {
        this.duration = 60000;
      }

      Object sampleRate = param.getParam("sampleRate", Integer.class);
      if (sampleRate instanceof Integer) {
        this.sampleRate = (Integer) sampleRate;
      } else {
        this.sampleRate = 8000;
      }

      Object encodeBitRate = param.getParam("encodeBitRate", Integer.class);
      if (encodeBitRate instanceof Integer) {
        this.encodeBitRate = (Integer) encodeBitRate;
      } else {
        this.encodeBitRate = 48000;
      }

      Object numberOfChannels = param.getParam("numberOfChannels", Integer.class);
      if (numberOfChannels instanceof Integer) {
        this.numberOfChannels = (Integer) numberOfChannels;
      } else {
        this.numberOfChannels = 2;
      }

      // format has no default and no check, so it is null unless a String was supplied.
      Object format = param.getParam("format", String.class);
      if (format instanceof String) {
        this.format = (String) format;
      } else {
        this.format = null;
      }

      Object frameSize = param.getParam("frameSize", Integer.class);
      if (frameSize instanceof Integer) {
        this.frameSize = (Integer) frameSize;
      } else {
        this.frameSize = 8000;
      }
    }
  }

}
