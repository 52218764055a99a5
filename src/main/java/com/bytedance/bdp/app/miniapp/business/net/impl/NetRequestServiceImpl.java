/*
 * Socket side of the network request service, which hands WebSocket work to the app context's
 * SocketManager. addSocketRequest converts the request task with WSRequest.parse, creates a socket
 * task and returns its integer id with its socket type. closeSocket and sendSocketData take a
 * socket task id and make one SocketManager call. They report that call's boolean outcome through
 * a callback that may be null.
 */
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
        // The socket type is looked up with the same id that createTask just returned, so both
        // values in the result describe one task.
        int createTask = getAppContext().getService(SocketManager.class).createTask(WSRequest.parse(requestTask), callback);
        return new SocketRequest.RequestResult(createTask, getAppContext().getService(SocketManager.class).getSocketType(createTask));
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
    public void closeSocket(int socketTaskId, SocketRequest.OperateTask.Close close, SocketRequest.OperateTask.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(socketTaskId), close, callback}, this, changeQuickRedirect, false, 9459).isSupported) {
            // A close code that validateWebSocketCloseCode rejects is replaced by 1000, the
            // WebSocket normal closure code. A null code is left null, and a valid code passes
            // through unchanged.
            if (!(close.getCode() == null || NetErrorUtil.validateWebSocketCloseCode(close.getCode()))) {
                close.setCode(1000);
            }
            // SocketManager.closeSocket needs an int code, so a missing code is sent as 0 along
            // with the reason. Its boolean result chooses success or failure, and a null callback
            // simply drops the outcome.
            if (getAppContext().getService(SocketManager.class).closeSocket(socketTaskId, close.getCode() != null ? close.getCode().intValue() : 0, close.getReason())) {
                if (callback != null) {
                    callback.onOperateSuccess();
                }
            } else if (callback != null) {
                callback.onOperateFail("close socket fail");
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
    public void sendSocketData(int socketTaskId, SocketRequest.OperateTask.Send send, SocketRequest.OperateTask.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(socketTaskId), send, callback}, this, changeQuickRedirect, false, 9458).isSupported) {
            String text = send.getData();
            byte[] byteData = send.getByteData();
            boolean sent = false;
            // The same entity is handed to whichever send runs, and its error message is what the
            // fail callback reports afterwards.
            ApiErrorInfoEntity apiErrorInfoEntity = new ApiErrorInfoEntity();
            // Text takes precedence, so byteData is ignored when data is non-empty. With neither
            // present, sent stays false and the fail callback runs without any send being attempted.
            if (!TextUtils.isEmpty(text)) {
                sent = getAppContext().getService(SocketManager.class).sendText(socketTaskId, text, apiErrorInfoEntity);
            } else if (byteData != null) {
                // The byte array is wrapped in a ByteBuffer so that okio's ByteString.of can build
                // the binary payload sent as an array buffer.
                sent = getAppContext().getService(SocketManager.class).sendArrayBuffer(socketTaskId, ByteString.of(ByteBuffer.wrap(byteData)), apiErrorInfoEntity);
            }
            if (sent) {
                if (callback != null) {
                    callback.onOperateSuccess();
                }
            } else if (callback != null) {
                // When no send was attempted, the message comes from the fresh entity, which no
                // send call has touched.
                callback.onOperateFail(apiErrorInfoEntity.getErrorMsg());
            }
        }
    }

    /**
     * Nothing to release, since the sockets live in SocketManager, which this class only looks up.
     */
    @Override // com.bytedance.bdp.appbase.context.service.ContextService
    public void onDestroy() {
    }
}
