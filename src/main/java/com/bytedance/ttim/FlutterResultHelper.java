/*
 * Helpers shared by the channel handlers: static readers pull named arguments out of a Flutter
 * MethodCall, some with defaults, and the reply methods send results back to Dart. Most replies
 * are posted to the main looper through one shared Handler, so they can be called from any worker
 * thread, while replyBadArguments answers on the calling thread. The shared Gson instance is also
 * used by ImPlugin to parse JSON arguments.
 */
package com.bytedance.ttim;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.proto.MessageType;
import com.google.gson.Gson;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 方法回调助手
 */
public class FlutterResultHelper {
    /**
     * Shared Gson instance; ImPlugin uses it to parse the options and wsOptions JSON in init.
     */
    public static final Gson gson = new Gson();
    /**
     * Bound to the main looper, so posted runnables run on the platform thread, where replies and
     * event sink calls are made.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取 uuid 参数
     */
    public static String getUuid(MethodCall call) {
        String uuid = call.argument("uuid");
        return uuid;
    }

    public static String getConversationId(MethodCall call){
        return call.argument("conversationId");
    }

    public static void logMessage(String msg) {
    }

    /**
     * 获取 mentionedUsers 参数
     */
    public static ArrayList<String> getMentionedUsers(MethodCall call){
        ArrayList<String> uids = call.argument("mentionedUsers");
        return uids;
    }

    public static Map<String,String> getExt(MethodCall call){
        return call.argument("ext");
    }

    public static Map<String,String> getLocalExt(MethodCall call){
        return call.argument("localExt");
    }

    public static Object getContent(MethodCall call){
        return call.argument("content");
    }

    public static String getRefContent(MethodCall call){
        return call.argument("refContent");
    }

    public static Integer getMessageType(MethodCall call) {
        // A missing type argument falls back to the text message type value.
        Integer type = call.argument("type");
        if(type == null) {
            return MessageType.MESSAGE_TYPE_TEXT.getValue();
        }
        return type;
    }

    public static Integer getStatus(MethodCall call) {
        // A missing status argument defaults to 0.
        Integer status = call.argument("status");
        if(status == null) {
            return 0;
        }
        return status;
    }
    /**
     * 只能用一次
     *
     * @param result
     * @param e
     */
    public static void replyError(MethodChannel.Result result,IMException e) {
        // Posted so the reply runs on the main thread; the error code is the numeric IM code
        // turned into a string, e.g. code 3 becomes "3".
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown by the reply is swallowed, so a failing reply cannot crash
                // the main thread.
                try {
                    result.error(e.getCode() + "", e.getErrorMessage(), null);
                } catch (Exception ex) {
                }
            }
        });
    }

    public static void replyErrorMessage(MethodChannel.Result result, final String msg){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every free-text error uses the fixed code "500", with msg as the message and
                    // no details.
                    result.error(500 + "", msg, null);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * 直接在当前线程回复参数错误
     */
    public static void replyBadArguments(MethodCall call,MethodChannel.Result result){
        // Runs on the calling thread without posting. Null arguments are shown as "null".
        result.error("参数错误 " + call.method + " " + String.valueOf(call.arguments), null, null);
    }

    /**
     * 只能用一次
     *
     * @param result
     * @param t
     */
    public static void replySuccess(MethodChannel.Result result, Object t) {
        // The success value is read when the runnable runs, not when this method is called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.success(t);
                } catch (Exception ex) {
                }
            }
        });
    }


}
