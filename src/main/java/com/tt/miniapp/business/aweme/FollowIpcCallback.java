/*
 * Remote callback for follow-state requests: onSuccess carries the followed flag, onFailure an
 * error code and message, and onConnectError is marked with ConnectError.
 */
package com.tt.miniapp.business.aweme;

import com.bytedance.bdp.bdpbase.ipc.annotation.ConnectError;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

@RemoteInterface
public interface FollowIpcCallback {
  @ConnectError
  void onConnectError();
  
  void onFailure(int errorCode, String errorMessage);
  
  void onSuccess(boolean followed);
}
