package com.bytedance.bdp.app.miniapp.business.net.impl;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.errorcode.NetErrorUtil;
import com.bytedance.bdp.appbase.service.protocol.request.NetRequestService;
import com.bytedance.bdp.appbase.service.protocol.request.entity.SocketRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.websocket.common.WSRequest;
import com.tt.miniapp.websocket.mgr.SocketManager;
import com.tt.miniapphost.entity.ApiErrorInfoEntity;

import java.nio.ByteBuffer;

import okio.ByteString;

/**
 * Routes socket create, send and close requests to the context's SocketManager.
 */
public class NetRequestServiceImpl extends NetRequestService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NetRequestServiceImpl(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
    public SocketRequest.RequestResult addSocketRequest(SocketRequest.RequestTask requestTask, SocketRequest.Callback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestTask, callback}, this, changeQuickRedirect, false, 9457);
        if (proxy.isSupported) {
            return (SocketRequest.RequestResult) proxy.result;
        }
        // The task id from createTask is also used to look up the socket type returned with it.
        int createTask = getAppContext().getService(SocketManager.class).createTask(WSRequest.parse(requestTask), callback);
        return new SocketRequest.RequestResult(createTask, getAppContext().getService(SocketManager.class).getSocketType(createTask));
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
    public void closeSocket(int i, SocketRequest.OperateTask.Close close, SocketRequest.OperateTask.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(i), close, callback}, this, changeQuickRedirect, false, 9459).isSupported) {
            // A null code passes through unchanged. A code that fails validation is replaced by
            // 1000, the WebSocket normal-closure code.
            if (!(close.getCode() == null || NetErrorUtil.validateWebSocketCloseCode(close.getCode()))) {
                close.setCode(1000);
            }
            // A null code is passed to the manager as 0.
            if (getAppContext().getService(SocketManager.class).closeSocket(i, close.getCode() != null ? close.getCode().intValue() : 0, close.getReason())) {
                // The callback may be null, in which case the outcome is dropped silently.
                if (callback != null) {
                    callback.onOperateSuccess();
                }
            } else if (callback != null) {
                callback.onOperateFail("close socket fail");
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
    public void sendSocketData(int i, SocketRequest.OperateTask.Send send, SocketRequest.OperateTask.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(i), send, callback}, this, changeQuickRedirect, false, 9458).isSupported) {
            String str = send.getData();
            byte[] bArr = send.getByteData();
            boolean z = false;
            // Passed to the send call; its message becomes the failure reason.
            ApiErrorInfoEntity apiErrorInfoEntity = new ApiErrorInfoEntity();
            // Text takes precedence, so byteData is ignored when data is non-empty. With neither
            // present, z stays false and the fail callback runs without any send being attempted.
            if (!TextUtils.isEmpty(str)) {
                z = getAppContext().getService(SocketManager.class).sendText(i, str, apiErrorInfoEntity);
            } else if (bArr != null) {
                z = getAppContext().getService(SocketManager.class).sendArrayBuffer(i, ByteString.of(ByteBuffer.wrap(bArr)), apiErrorInfoEntity);
            }
            if (z) {
                if (callback != null) {
                    callback.onOperateSuccess();
                }
            } else if (callback != null) {
                callback.onOperateFail(apiErrorInfoEntity.getErrorMsg());
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.context.service.ContextService
    public void onDestroy() {
    }
}
