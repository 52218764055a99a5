/*
 * Holds the parameters of one mini-app ad request, parsed from the JSON string of an API call, and
 * relays ad state changes to a registered listener. The string constructor reads the ad unit id,
 * type, multiton options, reward repeat count, refresh interval and a style block whose position
 * and size go through NativeDimenUtil.convertRxToPx. isValid only needs a non-empty adUnitId, so a
 * model whose JSON failed to parse is invalid. onAdError wraps an error into a JSON object and
 * sends it as the error state through onAdStateChanged.
 */
package com.bytedance.bdp.appbase.service.protocol.ad.model;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.utils.NativeDimenUtil;
import com.bytedance.bdp.appbase.service.protocol.ad.callback.OnAdStateChangeListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppAdModel {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    public static final String TAG = "MiniAppAdModel";
    /**
     * The raw JSON string the model was built from, kept as given even when it fails to parse.
     */
    private String apiInvokeParam;
    public String adUnitId;//广告的标识
    public String type;//广告类型
    public int left;//广告距离 屏幕左 的px
    public int top;//广告距离 屏幕顶 的px
    public int width;//广告的宽度
    public int height;//广告高度

    public int adIntervals = 0;//广告刷新间隔
    public boolean multiMode = false;//是否使用multiton模式
    /**
     * Receives state changes keyed by adUnitId; while it is null, state changes are discarded.
     */
    private OnAdStateChangeListener mListener;
    public String multiRewardMsg;
    public int rewardAgainTimes = 0;


    public String getApiInvokeParam() {
        return apiInvokeParam;
    }

    /**
     * True when adUnitId is neither null nor empty; optString yields an empty string for a missing
     * key, so JSON without adUnitId gives an invalid model.
     */
    public boolean isValid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13159);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return !TextUtils.isEmpty(adUnitId);
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13161);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "MiniAppAdModel{" +
                "adUnitId='" + adUnitId + '\'' +
                ", type='" + type + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                ", adIntervals=" + adIntervals +
                ", multiton=" + multiMode +
                ", multitonRewardedMsg=" + multiRewardMsg +
                ", rewardAgainTimes=" + rewardAgainTimes +
                '}';
    }

    public void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Field-by-field copy; the listener reference is shared, so both models notify the same
     * listener.
     */
    public MiniAppAdModel(MiniAppAdModel copyModel) {
        apiInvokeParam = copyModel.apiInvokeParam;
        adUnitId = copyModel.adUnitId;
        type = copyModel.type;
        left = copyModel.left;
        top = copyModel.top;
        width = copyModel.width;
        height = copyModel.height;
        adIntervals = copyModel.adIntervals;
        mListener = copyModel.mListener;
        multiRewardMsg = copyModel.multiRewardMsg;
        multiMode = copyModel.multiMode;
        rewardAgainTimes = copyModel.rewardAgainTimes;
    }

    /**
     * On a parse error only apiInvokeParam is set and the other fields keep their defaults: null
     * strings, zero numbers and multiMode false.
     */
    public MiniAppAdModel(String apiInvokeParam) {
        this.apiInvokeParam = apiInvokeParam;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(apiInvokeParam);
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
            return;
        }
        adUnitId = jsonObject.optString("adUnitId");
        type = jsonObject.optString("type");

        JSONObject styleJsonObject = jsonObject.optJSONObject("style");
        multiMode = jsonObject.optBoolean("multiton", false);
        multiRewardMsg = jsonObject.optString("multitonRewardedMsg", "");
        // optInt gives 0 when rewardAgainTimes or adIntervals is missing or not numeric.
        rewardAgainTimes = jsonObject.optInt("rewardAgainTimes");
        // Without a style object, left, top, width and height stay 0; otherwise each value, 0 when
        // its key is missing, passes through convertRxToPx before it is stored.
        if (styleJsonObject != null) {
            left = NativeDimenUtil.convertRxToPx(styleJsonObject.optInt("left", 0));
            top = NativeDimenUtil.convertRxToPx(styleJsonObject.optInt("top", 0));
            width = NativeDimenUtil.convertRxToPx(styleJsonObject.optInt("width", 0));
            height = NativeDimenUtil.convertRxToPx(styleJsonObject.optInt("height", 0));
        }
        adIntervals = jsonObject.optInt("adIntervals");
    }

    public void onAdStateChanged(String state, JSONObject obj) {
        if (PatchProxy.proxy(new Object[]{state, obj}, this, changeQuickRedirect, false, 13162).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onAdStateChange(adUnitId, state, obj);
        }
    }

    public void onAdError(int errCode, String errMsg) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(errCode), errMsg}, this, changeQuickRedirect, false, 13160).isSupported) {
            return;
        }
        // Payload has errCode and errMsg keys, e.g. code 3 and message "timeout" give
        // {"errCode":3,"errMsg":"timeout"}; a put failure is only printed and the possibly partial
        // object is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("errCode", errCode);
            obj.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onAdStateChanged("error", obj);
    }

}
