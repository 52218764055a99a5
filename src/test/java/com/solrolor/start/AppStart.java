package com.solrolor.start;

import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.bdp.appbase.core.R;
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
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The program's start as a phone would start it: the application from the manifest (Robolectric
 * creates it), then the launcher activity created, started and resumed. Then the Dart side: each
 * line `<channel> <method> <json arguments>` goes over the engine's messenger as Dart would send
 * it, and `open <activity class> [json extras]` starts that screen by intent (an extra {"uri":"..."}
 * goes as a Uri, as another app hands one over). `js <api name> <json
 * params>` plays the JS of the running mini program on top (its screen the topmost shown): it calls the JS bridge's invoke as JS would and
 * prints the sync answer ("result ...") or the one the bridge sends back to JS ("callback ...").
 * `page <param>` plays the running pages' web JS: ttJSCore.onDocumentReady(param), e.g.
 * `page page-frame.html` as the page's html reports itself loaded; `page-js <api name> <json params>` plays the
 * top page's own script calling its ttJSCore.invoke. `link <uri>` opens a link as the
 * phone would hand it to the running app: a VIEW intent with that data, delivered to the launcher
 * activity's onNewIntent (what Dart's side is sent prints to out).
 * The user answers the screens: `tap <text>` clicks what shows that text on the top dialog or
 * screen (or the clickable view showing none by its id name, or the action bar's item of that title),
 * `back` presses the back key there, `allow` / `deny` answer the last permission request.
 * As time passes (pass()), the phone does the rest: see pass().
 */
public final class AppStart {
    private final PrintStream out;
    /** What the line being handled printed. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Application app;
    private final ActivityController<? extends Activity> main;
    private final DartConsole dart;
    /** The screens shown, bottom first: the launcher activity, then each the program started. */
    private final List<Screen> screens = new ArrayList<>();
    private long clock = System.nanoTime();
    /** The dialogs printed that still show. */
    private final Set<Dialog> dialogsShowing = Collections.newSetFromMap(new IdentityHashMap<>());
    private int jsSeen = JsEngine.received().size();
    private int socketsSeen = ShadowLocalServerSocket.opened().size();
    /** Android's toasts printed so far, and the host's (BdpToast's text over a screen) that still show. */
    private int toastsSeen;
    private final Set<View> hostToasts = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The page scripts' calls not yet answered: their callback ids and the web views they were called on. */
    private final Map<Integer, WebView> pageCalls = new LinkedHashMap<>();
    /** Screens and dialogs printed so far. */
    private int shown;
    /** The system's permission dialog that `allow` and `deny` answer, and the screen that asked. */
    private Intent asked;
    private Activity asker;
    /** PackageManager's (hidden) extra naming the permissions a request asks for. */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    // Ids go on across starts in one JVM: what JS was sent (JsEngine.received) does too.
    private static int callbackId;

    /** A screen the start shows, the intent that started it, the screen its result goes back to (or null). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity resultTo;
        /** Started, so the screen below was stopped. */
        boolean covered;
        /** In picture-in-picture, as the activity was last told. */
        boolean pip;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity resultTo) {
            this.controller = controller;
            this.intent = intent;
            this.resultTo = resultTo;
        }
    }

    private AppStart(PrintStream to) throws ClassNotFoundException {
        this.out = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                to.write(b);
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                to.write(b, off, len);
                printed.write(b, off, len);
            }

            @Override
            public void flush() {
                to.flush();
            }
        }, true);
        app = RuntimeEnvironment.getApplication();
        toastsSeen = shadowOf(app).getShownToasts().size();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.get(0).activityInfo.name;
        launch.setComponent(new ComponentName(app, launcher));
        Phone.setUp(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup();
        screens.add(new Screen(main, launch, null));
        Phone.tasks(screens());
        dart = new DartConsole(((FlutterActivity) main.get()).getFlutterEngine(), out);
        dart.whileWaiting(this::pass);
        pass();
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

    /** The screens shown, bottom first. */
    public List<Activity> screens() {
        List<Activity> shown = new ArrayList<>();
        for (Screen screen : screens) {
            shown.add(screen.controller.get());
        }
        return shown;
    }

    /** Handles one line as the start command does; returns what was printed meanwhile. */
    public String handle(String line) {
        printed.reset();
        String text = line.trim();
        if (text.startsWith("open ")) {
            open(text.substring(5).trim());
        } else if (text.startsWith("js ")) {
            js(text.substring(3).trim());
        } else if (text.startsWith("link ")) {
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(5).trim())).setComponent(main.get().getComponentName()));
        } else if (text.startsWith("location ")) {
            out.print(Phone.locate(text.substring(9)));
        } else if (text.startsWith("page-js ")) {
            pageJs(text.substring(8).trim());
        } else if (text.startsWith("page ")) {
            out.print(page(text.substring(5).trim()));
        } else if (text.startsWith("tap ") || text.equals("back")) {
            touch(text);
        } else if (text.equals("allow") || text.equals("deny")) {
            answer(text.equals("allow"));
        } else {
            dart.handle(text);
        }
        pass();
        return printed.toString();
    }

    /**
     * What the phone does as time passes, run after each line, while a line waits for its answer
     * and between lines: the main looper runs what is due as the clock moves by the real time
     * elapsed, the display's frames included; each activity the program started is created from its intent and printed (its
     * result goes back to the starter when it finishes); each dialog shown, each toast, each permission asked,
     * what the mini program's JS is sent, the answers to the page scripts' calls and each local socket opened are printed.
     */
    public void pass() {
        pageAnswers();
        tick();
        for (Map<Intent, Integer> started = started(); !started.isEmpty(); started = started()) {
            started.forEach(this::show);
        }
        // The top screen closed (not in its onCreate): what comes back on top prints, unless something else shows meanwhile.
        int uncovered = -1;
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).controller.get().isFinishing()) {
                Screen closed = screens.remove(i);
                uncovered = i == screens.size() && closed.covered ? shown : uncovered;
                close(closed, i == screens.size());
                Phone.tasks(screens());
            }
        }
        // An activity that entered picture-in-picture (or left it) is told so, as the phone moves it to its window.
        for (Screen screen : screens) {
            Activity activity = screen.controller.get();
            if (activity.isInPictureInPictureMode() != screen.pip) {
                screen.pip = !screen.pip;
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchPictureInPictureModeChanged",
                        ClassParameter.from(boolean.class, screen.pip), ClassParameter.from(Configuration.class, activity.getResources().getConfiguration()));
            }
        }
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (!dialog.isShowing()) {
                dialogsShowing.remove(dialog);
            } else if (dialogsShowing.add(dialog)) {
                print("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("toast " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        hostToasts.removeIf(toast -> !toast.isAttachedToWindow());
        for (Screen screen : screens) {
            hostToasts(screen.controller.get().getWindow().getDecorView());
        }
        pageAnswers();
        if (uncovered == shown && top() != null) {
            printTop();
        }
        List<String> sent = JsEngine.received();
        for (; jsSeen < sent.size(); jsSeen++) {
            String line = sent.get(jsSeen);
            if (line.startsWith("invokeHandler ")) {
                out.println("callback " + line.split(" ", 3)[2]);
            } else {
                out.println("js-event " + line.substring(line.indexOf(' ') + 1));
            }
        }
        for (List<String> opened = ShadowLocalServerSocket.opened(); socketsSeen < opened.size(); socketsSeen++) {
            out.println("local socket " + opened.get(socketsSeen));
        }
    }

    /** The clock moves by the real time elapsed, by whole milliseconds, a frame's time at most at a step, so the display's frames come at its rate (Phone); what is due runs. */
    private void tick() {
        long now = System.nanoTime();
        for (long step; (step = Math.min((now - clock) / 1_000_000, ShadowChoreographer.getFrameDelay().toMillis())) > 0; clock += step * 1_000_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the display's frames pass, at its rate, until what the program started on the screens and dialogs shown has settled
     * (at most 5 s): the next frame, where a screen is laid out and drawn, then those that run their animations to their end
     * (animators, a view's animation, a list's item animator). One that repeats forever (a spinner), or a canvas asking for a
     * frame at every frame, is no such animation.
     */
    private void settle() {
        frame();
        for (long end = System.nanoTime() + 5_000_000_000L; animating() && System.nanoTime() < end; ) {
            frame();
        }
    }

    /** Whether an animator that ends runs (or waits for its start), or a view on the top screen or a dialog shown animates. */
    private boolean animating() {
        for (Object callback : ReflectionHelpers.<List<?>>getField(AnimationHandler.getInstance(), "mAnimationCallbacks")) {
            if (callback instanceof Animator && ends((Animator) callback)) {
                return true;
            }
        }
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        if (!screens.isEmpty()) {
            roots.add(screens.get(screens.size() - 1).controller.get().getWindow().getDecorView());
        }
        for (View root : roots) {
            if (find(root, shown -> shown instanceof RecyclerView && ((RecyclerView) shown).isAnimating()
                    || shown.getAnimation() != null && !shown.getAnimation().hasEnded() && shown.getAnimation().getRepeatCount() != Animation.INFINITE) != null) {
                return true;
            }
        }
        return false;
    }

    /** An animator that ends: none of it repeats forever (Robolectric's runs such a one twice, keeping the count asked). */
    private static boolean ends(Animator animator) {
        if (animator instanceof AnimatorSet) {
            return ((AnimatorSet) animator).getChildAnimations().stream().allMatch(AppStart::ends);
        }
        return !(animator instanceof ValueAnimator) || Shadow.<ShadowValueAnimator>extract(animator).getActualRepeatCount() != ValueAnimator.INFINITE;
    }

    /** Lets a frame's time pass, so the display's next frame has come: a screen is laid out and drawn at it. */
    private void frame() {
        try {
            Thread.sleep(ShadowChoreographer.getFrameDelay().toMillis());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        tick();
    }

    /** The activities started since last asked, in the order started, with their request codes (-1: no result asked). */
    private Map<Intent, Integer> started() {
        ShadowApplication phone = shadowOf(app);
        Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
        for (IntentForResult started = phone.getNextStartedActivityForResult(); started != null; started = phone.getNextStartedActivityForResult()) {
            requestCodes.put(started.intent, started.requestCode);
        }
        List<Intent> intents = new ArrayList<>();
        for (Intent intent = phone.getNextStartedActivity(); intent != null; intent = phone.getNextStartedActivity()) {
            intents.add(0, intent);
        }
        Map<Intent, Integer> started = new LinkedHashMap<>();
        for (Intent intent : intents) {
            started.put(intent, requestCodes.getOrDefault(intent, -1));
        }
        return started;
    }

    /** Creates the screen the intent names over the top one, as the phone would, and prints it once settled; a permission request prints as such. */
    private void show(Intent intent, int requestCode) {
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        Activity starter = requestCode >= 0 && below != null ? below.controller.get() : null;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && starter != null) {
            asked = intent;
            asker = starter;
            out.println("permission " + String.join(" ", intent.getStringArrayExtra(PERMISSION_NAMES)));
            return;
        }
        // Another app's screen (or one no app has) is a blank one, named by its intent, that `back` leaves.
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        boolean own = found != null && found.activityInfo.packageName.equals(app.getPackageName());
        ActivityController<? extends Activity> controller;
        try {
            String name = !own ? Activity.class.getName()
                    : found.activityInfo.targetActivity != null ? found.activityInfo.targetActivity : found.activityInfo.name;
            controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), own ? intent : new Intent(intent));
        } catch (ClassNotFoundException e) {
            out.println("failed " + e);
            return;
        }
        Screen screen = new Screen(controller, intent, starter);
        if (below != null) {
            below.controller.pause();
        }
        screens.add(screen);
        Phone.tasks(screens());
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            screen.covered = true;
            if (below != null) {
                below.controller.stop();
            }
        }
        settle();
        Activity activity = controller.get();
        print((own ? "opened " + activity.getClass().getName() : "started " + intent.toUri(0)) + (activity.isFinishing() ? " (finished)" : ""),
                activity.getWindow().getDecorView());
    }

    /** A screen that finished goes, its result goes back to its starter, and the one below comes back if it was on top. */
    private void close(Screen screen, boolean top) {
        screen.controller.close();
        Activity activity = screen.controller.get();
        if (screen.resultTo != null) {
            shadowOf(screen.resultTo).receiveResult(screen.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (top && !screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.get(screens.size() - 1).controller;
            if (!below.get().isFinishing()) {
                // Only paused when the one on top finished in onCreate, else stopped.
                (screen.covered ? below.restart() : below).resume().topActivityResumed(true);
            }
        }
    }

    /** Answers the last permission request as the system's dialog does: its result, with the names and grants, back to the screen that asked. */
    private void answer(boolean allow) {
        if (asked == null) {
            out.println("failed no permission asked");
            return;
        }
        String[] names = asked.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        shadowOf(asker).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        asked = null;
    }

    /** `tap <text>` or `back` on the top dialog or screen; then, unless a screen or dialog came up, what the top one shows once settled. */
    private void touch(String line) {
        Object top = top();
        if (top == null) {
            out.println("failed no screen");
            return;
        }
        int before = shown;
        Window window = windowOf(top);
        if (line.equals("back") && asked != null) {
            // The system's permission dialog is on top: back cancels it, and the screen that asked gets no answers.
            shadowOf(asker).receiveResult(asked, Activity.RESULT_CANCELED, null);
            asked = null;
        } else if (line.equals("back")) {
            window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (!tap(window.getDecorView(), line.substring(4).trim())) {
            out.println("failed nothing shows " + line.substring(4).trim());
        }
        settle();
        pass();
        if (shown == before && top() != null) {
            printTop();
        }
    }

    private void printTop() {
        Object top = top();
        print((top instanceof Dialog ? "dialog " : "screen ") + top.getClass().getName(), windowOf(top).getDecorView());
    }

    /** On top: the top screen's last dialog that still shows, else the top screen; null when none shows. */
    private Object top() {
        if (screens.isEmpty()) {
            return null;
        }
        Activity top = screens.get(screens.size() - 1).controller.get();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == top) {
                return dialogs.get(i);
            }
        }
        return top;
    }

    private static Window windowOf(Object top) {
        return top instanceof Dialog ? ((Dialog) top).getWindow() : ((Activity) top).getWindow();
    }

    /**
     * Clicks what shows the text, topmost first: the view, else the clickable view or list row holding it;
     * else the clickable view showing no text with that id name (a check box or switch toggles); else the action bar's item of that title.
     */
    private static boolean tap(View root, String text) {
        View view = find(root, shown -> shown instanceof TextView && ((TextView) shown).getText().toString().trim().equals(text));
        view = view != null ? view : find(root, shown -> text.equals(control(shown)));
        if (view == null) {
            View bar = find(root, shown -> shown instanceof Toolbar);
            MenuItem item = bar == null ? null : item(((Toolbar) bar).getMenu(), text);
            if (item != null) {
                ((Toolbar) bar).getMenu().performIdentifierAction(item.getItemId(), 0);
            }
            return item != null;
        }
        for (View target = view; ; target = (View) target.getParent()) {
            if (target.isClickable() || !(target.getParent() instanceof View)) {
                (target.isClickable() ? target : view).performClick();
                return true;
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return true;
            }
        }
    }

    /** The topmost view shown that matches. */
    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return match.test(view) ? view : null;
    }

    /** A clickable view that shows no text: its id's resource name; else null. */
    private static String control(View view) {
        if (!view.isClickable() || view.getId() == View.NO_ID || find(view, shown -> shown instanceof TextView && ((TextView) shown).length() > 0) != null) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generated) {
            return null;
        }
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && String.valueOf(menu.getItem(i).getTitle()).equals(title)) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private void print(String head, View root) {
        StringBuilder text = new StringBuilder(head).append('\n');
        collectTexts(root, text);
        out.print(text);
        shown++;
    }

    /** Starts the screen as another app would, by intent with these extras; pass() then creates it. */
    private void open(String args) {
        String[] parts = args.split("\\s+", 2);
        try {
            Intent intent = new Intent(app, Class.forName(parts[0])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (parts.length > 1) {
                intent.putExtras(extras(new JSONObject(parts[1])));
            }
            app.startActivity(intent);
        } catch (ClassNotFoundException | JSONException | RuntimeException e) {
            out.println("failed " + e);
        }
    }

    /** Calls the JS bridge as the mini program's JS would; an async answer prints as pass() finds it sent. */
    private void js(String args) {
        String[] parts = args.split("\\s+", 2);
        JsBridge bridge = null;
        for (Iterator<MiniAppContext> apps = onTop().iterator(); bridge == null && apps.hasNext(); ) {
            bridge = apps.next().getService(JsRuntimeService.class).getJsBridge();
        }
        if (bridge == null) {
            out.println("failed no mini program running");
            return;
        }
        int id = ++callbackId;
        String sync = bridge.invoke(parts[0], parts.length > 1 ? parts[1] : "{}", id);
        if (sync != null && !sync.isEmpty()) {
            out.println("result " + sync);
            return;
        }
        if (!answered(() -> JsEngine.received().stream().anyMatch(line -> line.startsWith("invokeHandler " + id + " ")))) {
            out.println("no callback");
        }
    }

    /** The engine's mini programs (its contexts have no order), the one whose screen is the topmost shown first, those that show none last. */
    private List<MiniAppContext> onTop() {
        List<Activity> shown = screens();
        List<MiniAppContext> apps = new ArrayList<>(MiniAppContextManager.INSTANCE.getAllAppContext());
        apps.sort(Comparator.comparingInt(app -> -shown.indexOf(app.getCurrentActivity())));
        return apps;
    }

    /** Lets the phone go on (pass()) until the answer has come, at most 5 s: whether it came. */
    private boolean answered(BooleanSupplier answer) {
        for (int i = 0; i < 100; i++) {
            pass();
            if (answer.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return false;
    }

    /** Plays the running pages' web JS (Robolectric's web view runs none): their ttJSCore.onDocumentReady(param). */
    private String page(String param) {
        List<View> pages = new ArrayList<>();
        for (MiniAppContext app : MiniAppContextManager.INSTANCE.getAllAppContext()) {
            collectWebViews(app.getService(MiniAppViewService.class).getViewWindowRoot(), pages);
        }
        for (View page : pages) {
            ((WebBridge) shadowOf((WebView) page).getJavascriptInterface("ttJSCore")).onDocumentReady(param);
        }
        return pages.isEmpty() ? "failed no page\n" : "ready " + pages.size() + "\n";
    }

    /** Prints each host toast (BdpToast's text over a screen) as it comes. */
    private void hostToasts(View view) {
        if (view.getId() == R.id.bdp_text && view.getVisibility() == View.VISIBLE && hostToasts.add(view)) {
            out.println("toast " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            hostToasts(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Plays the top page's own script (Robolectric's web view runs none): its web view's ttJSCore.invoke(api, params, callbackId),
     * printing the sync answer ("result ...") or what comes back to the page, ttJSBridge.invokeHandler's ("callback ...").
     */
    private void pageJs(String args) {
        String[] parts = args.split("\\s+", 2);
        List<View> pages = new ArrayList<>();
        for (Iterator<MiniAppContext> apps = onTop().iterator(); pages.isEmpty() && apps.hasNext(); ) {
            collectWebViews(apps.next().getService(MiniAppViewService.class).getViewWindowRoot(), pages);
        }
        if (pages.isEmpty()) {
            out.println("failed no page");
            return;
        }
        WebView page = (WebView) pages.get(pages.size() - 1);
        int id = ++callbackId;
        pageCalls.put(id, page);
        String sync = ((WebBridge) shadowOf(page).getJavascriptInterface("ttJSCore")).invoke(parts[0], parts.length > 1 ? parts[1] : "{}", id);
        if (sync != null && !sync.isEmpty()) {
            pageCalls.remove(id);
            out.println("result " + sync);
            return;
        }
        if (!answered(() -> !pageCalls.containsKey(id))) {
            out.println("no callback");
        }
    }

    /** Prints the answers that came back to the pages (each page's last script) for the calls not yet answered. */
    private void pageAnswers() {
        pageCalls.entrySet().removeIf(call -> {
            String script = shadowOf(call.getValue()).getLastEvaluatedJavascript();
            String head = "ttJSBridge.invokeHandler(" + call.getKey() + ",";
            if (script == null || !script.startsWith(head)) {
                return false;
            }
            out.println("callback " + script.substring(head.length(), script.length() - 1));
            return true;
        });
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
            } else if (value instanceof JSONArray) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(((JSONArray) value).getString(i));
                }
                bundle.putStringArrayList(key, list);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /** What the view shows: `text <text>` each, `control <id name>` for a clickable view showing none (`checked` when its box is), `menu <title>` for the action bar's items. */
    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("text ").append(((TextView) view).getText()).append('\n');
        }
        String control = control(view);
        if (control != null) {
            View box = find(view, shown -> shown instanceof Checkable);
            text.append("control ").append(control).append(box != null && ((Checkable) box).isChecked() ? " checked\n" : "\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), text);
            }
        }
        if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                text.append(menu.getItem(i).isVisible() ? "menu " + menu.getItem(i).getTitle() + "\n" : "");
            }
        }
    }
}
