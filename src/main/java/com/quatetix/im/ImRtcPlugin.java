/*
 * Forwards incoming IM messages of a few type codes to Dart. Attaching to a Flutter engine creates
 * the channel, sets this object as its call handler and then registers it with ObserverUtils as a
 * new-message interceptor. The interceptor method reads the shared channel field, so the channel
 * must exist before the first notification arrives. Matching notifications become an
 * onNewRtcMessage call carrying the type code and the content. Every method here first offers its
 * call to PatchProxy and returns early when the proxy reports it supported.
 */
package com.quatetix.im;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.c.IMNewMsgInterceptor;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.NewMessageNotify;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * Bridges IM new-message notifications to Flutter on "com.quatetix.flutter.aurora_im_rtc". No
 * Flutter-side method is handled.
 */
public class ImRtcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, IMNewMsgInterceptor {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 484).isSupported) {
            return;
        }
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 487).isSupported) {
            return;
        }
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.quatetix.flutter.aurora_im_rtc");
        channel.setMethodCallHandler(this);
        // Registration comes after the channel is assigned, so a notification delivered right away
        // finds a non-null channel to invoke.
        ObserverUtils.inst().registerNewMsgInterceptor(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 485).isSupported) {
            return;
        }
        result.notImplemented();
    }

    @Override
    public boolean a(int s, final NewMessageNotify newMessageNotify) {
        // The int argument is boxed for the proxy, and a supported proxy's Boolean replaces the
        // body's result.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(s), newMessageNotify}, this, changeQuickRedirect, false, 486);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        final MessageBody messageBody = newMessageNotify.message;
        // A notification without a body is skipped and nothing is sent to Dart.
        if (messageBody == null) {
            return false;
        }
        // The three codes share one branch. For example, type 80004 sends {msgType: 80004,
        // content: ...}, while type 80002 falls to default and sends nothing.
        switch (messageBody.message_type) {
            case 80001:
            case 80004:
            case 80005:
                // A double-brace anonymous HashMap carries the two entries, and message_type is
                // boxed when it is put into the map.
                channel.invokeMethod("onNewRtcMessage", new HashMap<String, Object>() {{
                    put("msgType", messageBody.message_type);
                    put("content", messageBody.content);
                }});
                break;
            default:
                break;
        }
        // The body returns false whether or not it forwarded the message.
        return false;
    }
}
