/*
 * Wraps WsChannelSdk around one long-lived channel whose id is held by a process-wide singleton.
 * initChannel passes the SDK a listener that forwards messages and connection events to the caller
 * and mirrors connected or disconnected states into IMClient. connect checks the client info,
 * builds the query parameters (network type, token, session, platform, signed access key, caller
 * extras), stores the channel id and registers the channel. disconnect, isConnected and
 * sendMessage then act on that stored id, and sendMessage turns a WsRequest into a WsChannelMsg
 * only while the channel reports connected.
 */
package com.bytedance.im.sugar.wsclient;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.wschannel.ChannelInfo;
import com.bytedance.common.wschannel.WsChannelSdk;
import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.sugar.wsclient.digest.DigestUtils;
import com.bytedance.im.sugar.wsclient.model.ClientInfo;
import com.bytedance.im.sugar.wsclient.model.WsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ws长链客户端封装
 */
public class MessageWsClient {

	private static final String logTag = "";
	/**
	 * Written only by connect, after its checks pass; it stays 0 until then, so disconnect,
	 * isConnected and sendMessage act on channel 0 before a successful connect.
	 */
	private int channelId;

	private MessageWsClient() {

	}

	/**
	 * The holder class is initialized by the JVM on the first getInstance call, which creates
	 * INSTANCE lazily and exactly once without explicit locking.
	 */
	private static class SingletonHolder {
		private static final MessageWsClient INSTANCE = new MessageWsClient();
	}

	public static MessageWsClient getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * NetworkType:0  UNKNOWN
	 * NetworkType:1  WIFI
	 * NetworkType:2  MOBILE_2G
	 * NetworkType:3  MOBILE_3G
	 * NetworkType:4  MOBILE_4G
	 */
	private int networkTypeCode(NetworkUtils.NetworkType networkType) {
		if (networkType == NetworkUtils.NetworkType.WIFI) {
			return 1;
		} else if (networkType == NetworkUtils.NetworkType.MOBILE_2G) {
			return 2;
		} else if (networkType == NetworkUtils.NetworkType.MOBILE_3G) {
			return 3;
		} else if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
			return 4;
		}
		// Every other type, including a null argument, maps to 0, e.g. an unlisted mobile
		// generation reports as unknown.
		return 0;
	}

	/**
	 * Reads versionCode of the app's own package; any exception is printed and yields 0, so
	 * connect still registers the channel, with version 0.
	 */
	private int getAppVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 关闭长链连接
	 */
	public void disconnect() {
		WsChannelSdk.unregisterChannel(channelId);
	}


	/**
	 * 当前长链是否连接
	 */
	public boolean isConnected() {
		return WsChannelSdk.isWsConnected(channelId);
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(WsRequest request) {
		// Null requests are dropped without logging.
		if(request == null) {
			return;
		}
		// When not connected the message is not queued or retried, only logged, so callers must
		// resend after a connect event.
		if (isConnected()) {
			// The sequence id goes out twice, as the message field and as the seq_id header, while
			// cmd travels only as a header.
			WsChannelMsg.Builder builder = WsChannelMsg.Builder.create(channelId)
					.setUid(request.getUid())
					.setService(request.getService())
					.setMethod(request.getMethod())
					.setPayload(request.getPayload())
					.setRoute(request.getRoute())
					.setAuth(request.getAuth())
					.setSeqId(request.getSeqId())
					.addHeader("cmd", String.valueOf(request.getCmd()))
					.addHeader("seq_id", String.valueOf(request.getSeqId()));
			Map<String, String> extras =  request.getExtras();
			if(extras != null && !extras.isEmpty()) {
				for (Map.Entry<String, String> entry : extras.entrySet()) {
					// Entries with a null or empty value are skipped; extras are added after the
					// fixed cmd and seq_id headers.
					if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
						builder.addHeader(entry.getKey(), entry.getValue());
					}
				}
			}
			WsChannelSdk.sendPayload(builder.build());
		} else {
			Logger.e(logTag, "sendMessage failed, isWsConnected=false");
		}
	}

	/**
	 * listener must be non-null, because both callbacks call it directly.
	 */
	public void initChannel(Application app, final OnMessageReceiveListener listener) {
		WsChannelSdk.init(app, new OnMessageReceiveListener() {
			@Override
			public void onReceiveMsg(WsChannelMsg wsChannelMsg) {
				listener.onReceiveMsg(wsChannelMsg);
			}

			@Override
			public void onReceiveConnectEvent(ConnectEvent connectEvent, JSONObject jsonObject) {
				// The caller is notified before IMClient; states other than CONNECTED,
				// CONNECTION_UNKNOWN and CONNECT_FAILED leave IMClient unchanged.
				listener.onReceiveConnectEvent(connectEvent, jsonObject);
				// 将连接状态同步给IM客户端
				if (connectEvent.connectionState == ConnectionState.CONNECTED){
					IMClient.getInstance().onWsConnected();
				}else if (connectEvent.connectionState == ConnectionState.CONNECTION_UNKNOWN || connectEvent.connectionState == ConnectionState.CONNECT_FAILED){
					IMClient.getInstance().onWsDisconnected();
				}
			}
		});
	}


	/**
	 * Concatenates the three values in order and hex-digests them; a null appKey or deviceId is
	 * concatenated as the text null, and digestHex can return null, so access_key may be null.
	 */
	private String signParams(String fpid, String appKey, String deviceId) {
		return DigestUtils.digestHex(fpid + appKey + deviceId + "");
	}

	/**
	 * 连接长链
	 */
	public boolean connect(Context context, int ChannelId, ClientInfo clientInfo) {
		// Invalid input returns false before channelId is changed, so a previously connected
		// channel id stays in use.
		if (clientInfo == null) {
			Logger.w(logTag, "connectMessageWS, clientInfo is null");
			return false;
		}
		if (ChannelId <= 0) {
			Logger.w(logTag, "connectMessageWS, channelId should > 0");
			return false;
		}

		channelId = ChannelId;
		Map<String, String> query = new HashMap<>();
		// The network type is sent as its code, e.g. WIFI gives "1" and an unknown type "0".
		query.put("", String.valueOf(networkTypeCode(NetworkUtils.getNetworkType(context))));
		// The token is added only when non-empty, so an empty token sends no token parameter at
		// all.
		if (!TextUtils.isEmpty(clientInfo.token)) {
			query.put("token", clientInfo.token);
		}
		if (!TextUtils.isEmpty(clientInfo.sessionId)) {
			query.put("", clientInfo.sessionId);
		}
		query.put("device_platform", "android");
		query.put("access_key", signParams(String.valueOf(clientInfo.fpid), clientInfo.appKey, clientInfo.deviceId));
		// putAll runs last, so caller extras replace any same-named key set above, including
		// device_platform and access_key.
		if(clientInfo.extra != null) {
			query.putAll(clientInfo.extra);
		}
		// Returning true only means the checks passed and registration was requested; connection
		// state comes from isConnected or the events delivered through initChannel.
		WsChannelSdk.registerChannel(
				ChannelInfo.Builder.create(ChannelId)
						.setDeviceId(clientInfo.deviceId)
						.setAppId(clientInfo.appId)
						.setFpid(clientInfo.fpid)
						.setAppKey(clientInfo.appKey)
						.setInstallId(clientInfo.installId)
						.setAppVersion(getAppVersionCode(context))
						.setUrls(clientInfo.urls)
						.setQueryParams(query)
						.setHeaders(clientInfo.headers)
						.build()
		);
		return true;
	}
}
