/*
 * Declares a second remote interface, registered under the key "MainInnerIpcProvider" with
 * MainInnerIpcProviderImpl as its target. It groups event logging, a common-parameter HTTP
 * request, session lookups, app navigation, background-audio commands, favorites settings and
 * shared-preference reads. Every method returns a Call wrapper. The two logging methods are marked
 * @Event, and the two session getters are marked @Cache.
 */
package com.tt.miniapp.process.bdpipc.host;

import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult;
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask;
import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Cache;
import com.bytedance.bdp.bdpbase.ipc.annotation.Event;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import java.util.List;

@RemoteInterface(target = MainInnerIpcProviderImpl.class, value = "MainInnerIpcProvider")
public interface IMainInnerIpcProvider extends IpcInterface {

    /**
     * The V1 form carries label, category, numeric value and duration as separate arguments, with
     * extra data as a JSON string.
     */
    @Event
    Call<Void> logEventV1(String eventName, String label, String category, long value, long duration, String json);

    /**
     * The V3 form carries only the event name and a JSON payload.
     */
    @Event
    Call<Void> logEventV3(String eventName, String json);

    /**
     * The request task, the schema of the calling app and a token are passed together so that a
     * single call carries everything the request needs.
     */
    Call<HttpRequestResult> httpRequestWithCommonParam(HttpRequestTask task, SchemaInfo schemaInfo, String token);

    Call<Void> openOtherTypeApp(String appId, int appType);

    Call<Boolean> isInJumpList(String hostName);

    @Cache
    Call<String> getPlatformSession(String appId);

    /**
     * Looked up by the session string itself rather than by app id, unlike getPlatformSession just
     * above.
     */
    @Cache
    Call<Long> getPlatformSessionExpiredTime(String originSession);

    Call<Integer> obtainManagerCommand(int type, String params);

    Call<Boolean> backApp(boolean isInner, String postMsg, boolean isPostApp, boolean interrupt, String successOrFailCallback, boolean hasCallback);

    Call<Boolean> bgAudioNeedKeepAliveCommand(int type);

    Call<String> getAudioStateCommand(int type);

    Call<String> getFavoriteSettings();

    Call<List<String>> getFavoriteSetList();

    /**
     * The caller supplies the preference file name, the key and a fallback value in a single call.
     */
    Call<String> getSpData(String spName, String spKey, String spDefaultValue);

}
