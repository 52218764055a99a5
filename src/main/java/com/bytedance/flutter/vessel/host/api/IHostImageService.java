/*
 * Declares the image operations the host performs for the Image bridge module. Most take the
 * request as a Gson JsonObject and report a Map result through an RCallBack rather than returning
 * it.
 */
package com.bytedance.flutter.vessel.host.api;

import com.bytedance.transbridgefluimpl.util.Calls;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The host's image loader, behind the Image bridge module; each call answers through callBack.
 */
public interface IHostImageService {
    void cancelImage(JsonObject param, Calls.RCallBack<Map> callBack);

    void clearDiskCache(JsonObject param, Calls.RCallBack<Map> callBack);

    void fetchDrawable(JsonObject param, Calls.RCallBack<Map> callBack);

    void fetchImage(JsonObject param, Calls.RCallBack<Map> callBack);

    void getDiskCacheSize(JsonObject param, Calls.RCallBack<Map> callBack);

    void getScale(JsonObject param, Calls.RCallBack<Map> callBack);

    /**
     * The only operation without a callback, and it takes its parameter as a plain String.
     */
    void release(String param);

    void loadEncodeByNative(JsonObject param, Calls.RCallBack<Map> callBack);

    void getFrame(Object param, int index, Calls.RCallBack<Map> callBack);

    /**
     * Unlike the others, the request arrives as separate arguments: width, height and scale
     * alongside the String param, plus a hybridId.
     */
    void load(String param, int width, int height, float scale, Calls.RCallBack<Map> callBack, String hybridId);
}
