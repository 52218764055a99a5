package com.solrolor.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;
import com.he.jsbinding.JsEngine;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.jsbridge.JsBridge;
import com.tt.miniapp.jsbridge.JsRuntimeService;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.view.webcore.NestWebView;
import com.tt.miniapp.webbridge.WebBridge;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartConsole;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start as a phone would start it: the application from the manifest (Robolectric
 * creates it), then the launcher activity created, started and resumed. Then the Dart side: each
 * line `<channel> <method> <json arguments>` goes over the engine's messenger as Dart would send
 * it, and `open <activity class> [json extras]` starts that screen by intent (an extra {"uri":"..."}
 * goes as a Uri, as another app hands one over). `js <api name> <json
 * params>` plays the running mini program's JS: it calls the JS bridge's invoke as JS would and
 * prints the sync answer ("result ...") or the one the bridge sends back to JS ("callback ...").
 * `page <param>` plays the running pages' web JS: ttJSCore.onDocumentReady(param), e.g.
 * `page page-frame.html` as the page's html reports itself loaded. `link <uri>` opens a link as the
 * phone would hand it to the running app: a VIEW intent with that data, delivered to the launcher
 * activity's onNewIntent (what Dart's side is sent prints to out).
 */
public final class AppStart {
    private final PrintStream out;
    private final ActivityController<? extends Activity> main;
    private final DartConsole dart;
    // Ids go on across starts in one JVM: what JS was sent (JsEngine.received) does too.
    private static int callbackId;

    private AppStart(PrintStream out) throws ClassNotFoundException {
        this.out = out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.get(0).activityInfo.name;
        launch.setComponent(new ComponentName(app, launcher));
        Phone.setUp(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup();
        dart = new DartConsole(((FlutterActivity) main.get()).getFlutterEngine(), out);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the program; what the Dart side receives is printed to out. Each start begins as a new
     * process would: without the engines an earlier start in this JVM kept, whose plugins hold its app.
     */
    public static AppStart launch(PrintStream out) throws ReflectiveOperationException {
        Constructor<FlutterEngineManager> fresh = FlutterEngineManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field kept = Class.forName(FlutterEngineManager.class.getName() + "$Instance").getDeclaredField("sInstance");
        kept.setAccessible(true);
        kept.set(null, fresh.newInstance());
        return new AppStart(out);
    }

    public Activity mainActivity() {
        return main.get();
    }

    /** Handles one line as the start command does; returns what it printed. */
    public String handle(String line) {
        String text = line.trim();
        String result;
        if (text.startsWith("open ")) {
            result = open(text.substring(5).trim());
            out.print(result);
        } else if (text.startsWith("js ")) {
            result = js(text.substring(3).trim());
            out.print(result);
        } else if (text.startsWith("link ")) {
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(5).trim())).setComponent(main.get().getComponentName()));
            result = "";
        } else if (text.startsWith("location ")) {
            result = Phone.locate(text.substring(9));
            out.print(result);
        } else if (text.startsWith("page ")) {
            result = page(text.substring(5).trim());
            out.print(result);
        } else {
            result = dart.handle(text);
        }
        ShadowLooper.idleMainLooper();
        return result;
    }

    private String open(String args) {
        String[] parts = args.split("\\s+", 2);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Class<? extends Activity> type = Class.forName(parts[0]).asSubclass(Activity.class);
            Intent intent = new Intent(app, type);
            if (parts.length > 1) {
                intent.putExtras(extras(new JSONObject(parts[1])));
            }
            Activity shown = Robolectric.buildActivity(type, intent).setup().get();
            StringBuilder text = new StringBuilder("opened " + type.getName());
            if (shown.isFinishing()) {
                text.append(" (finished)");
            }
            text.append('\n');
            collectTexts(shown.getWindow().getDecorView(), text);
            return text.toString();
        } catch (ClassNotFoundException | JSONException | RuntimeException e) {
            return "failed " + e + "\n";
        }
    }

    private String js(String args) {
        String[] parts = args.split("\\s+", 2);
        JsBridge bridge = null;
        for (MiniAppContext app : MiniAppContextManager.INSTANCE.getAllAppContext()) {
            JsBridge found = app.getService(JsRuntimeService.class).getJsBridge();
            bridge = found != null ? found : bridge;
        }
        if (bridge == null) {
            return "failed no mini program running\n";
        }
        int id = ++callbackId;
        String sync = bridge.invoke(parts[0], parts.length > 1 ? parts[1] : "{}", id);
        if (sync != null && !sync.isEmpty()) {
            return "result " + sync + "\n";
        }
        for (int i = 0; i < 100; i++) {
            for (String line : JsEngine.received()) {
                if (line.startsWith("invokeHandler " + id + " ")) {
                    return "callback " + line.substring(("invokeHandler " + id + " ").length()) + "\n";
                }
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return "no callback\n";
    }

    /** Plays the running pages' web JS (Robolectric's web view runs none): their ttJSCore.onDocumentReady(param). */
    private String page(String param) {
        List<View> pages = new ArrayList<>();
        for (MiniAppContext app : MiniAppContextManager.INSTANCE.getAllAppContext()) {
            collectWebViews(app.getService(MiniAppViewService.class).getViewWindowRoot(), pages);
        }
        for (View page : pages) {
            ((WebBridge) Shadows.shadowOf((WebView) page).getJavascriptInterface("ttJSCore")).onDocumentReady(param);
        }
        return pages.isEmpty() ? "failed no page\n" : "ready " + pages.size() + "\n";
    }

    private static void collectWebViews(View view, List<View> pages) {
        if (view instanceof NestWebView) {
            pages.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWebViews(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }

    private static Bundle extras(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject && ((JSONObject) value).has("uri")) {
                bundle.putParcelable(key, Uri.parse(((JSONObject) value).getString("uri")));
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("text ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), text);
            }
        }
    }
}
