/*
 * Tests call these static methods to drive the app. launch or start builds the activity, then
 * waitFor and settle loop until a condition holds or 20 seconds pass; each pass starts the
 * services the app asked for, finishes every web view's loads and drains the main looper. State
 * from a start (the service controller, the activity, the AsyncTask executor and its threads)
 * lives in statics. fresh resets these, along with the app's own statics, whenever Robolectric
 * hands out a new Application, so each test begins as a new process. The other helpers read
 * widgets, web views, menus and dialogs, and set up the device's networks.
 */
package com.evrotia.app.score;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import scoreserver.ScoreServer;

/**
 * Android's part where Robolectric stops short of it: each start is a new process, the services
 * the app starts are created and bound, and web pages report their loads as finished. The app's
 * own classes do everything else.
 */
public final class Host {
    /**
     * The one running ScoreWidgetService. It is built on the first start request and set back to
     * null by a stop request or a reset; ContextShadow checks it to decide whether a bind must
     * wait.
     */
    private static ServiceController<ScoreWidgetService> service;
    /**
     * The controller of the activity started last; opened uses it to choose between a new intent
     * and a fresh start.
     */
    private static ActivityController<? extends Activity> activity;
    /**
     * The Application seen at the last fresh call; a different instance means a new test has
     * begun.
     */
    private static Application process;
    /**
     * Incremented before each start command, so the first start id is 1.
     */
    private static int startId = 0;
    /**
     * Every thread the executor's factory made, kept so endTasks can stop them; the list is
     * synchronized because the factory adds to it from whichever thread submits a task.
     */
    private static final List<Thread> tasks = Collections.synchronizedList(new ArrayList<Thread>());
    /**
     * The single-thread pool that AsyncTasks run on; it is replaced on every reset.
     */
    private static ThreadPoolExecutor executor;

    private Host() {
    }

    /** Starts the app from its launcher intent, as the home screen does. */
    public static MainScreen launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent resolves to the manifest's entry activity, so launch starts the app
        // the way the launcher does and not by naming a class.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the intent resolves to and runs its splash through. */
    public static MainScreen start(Intent intent) throws Exception {
        // fresh runs before any static is read, so the first call in a new test starts from reset
        // values.
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The resolved class is loaded by name, so any activity in the manifest can be built; the
        // cast on return assumes it is MainScreen.
        Class<? extends Activity> type =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views exist when they are looked up below.
        activity = Robolectric.buildActivity(type, intent).setup();
        final ViewFlipper screens = activity.get().findViewById(R.id.indexvf);
        // Child 0 of indexvf is the splash, so any other child showing means the splash is over;
        // the wait throws after 20 seconds.
        waitFor(() -> screens.getDisplayedChild() != 0);
        return (MainScreen) activity.get();
    }

    /** Starts the score server stand-in (stubs/server) on this machine, serving its data. */
    public static void server() throws Exception {
        server(new File("stubs/server/data"));
    }

    public static void server(File data) throws Exception {
        ScoreServer.start(data);
    }

    /** Stores what the pages had stored: followed matches and teams, and notice settings. */
    public static void stored(String json) throws Exception {
        // Each value is stored as its string form, so JSON numbers and booleans become strings
        // such as "1" and "true".
        JSONObject values = new JSONObject(json);
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Common.SetCache(RuntimeEnvironment.getApplication(), key, String.valueOf(values.get(key)));
        }
    }

    /** Places the widget on the home screen: the AppWidgetManager calls the provider's onUpdate. */
    public static int placeWidget() throws Exception {
        // fresh runs first, so a widget placed before any launch still begins a new process.
        fresh();
        int id = widgets().createWidget(ScoreWidgetProvider.class, R.layout.score_appwidget_provider);
        // settle lets the service start and page work that the update asked for run.
        settle(0);
        return id;
    }

    /** Removes the widget: the provider gets the deleted and disabled broadcasts. */
    public static void removeWidget(int id) throws Exception {
        AppWidgetProvider provider = widgets().getAppWidgetProviderFor(id);
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly with the two broadcasts the system sends when the last
        // widget goes: deleted first, then disabled.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        settle(0);
    }

    public static View widget(int id) {
        return widgets().getViewFor(id);
    }

    public static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    private static ShadowActivityManager activities() {
        return shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Time passing for the service: its timer fires once. */
    public static void tick() throws Exception {
        ((TimerTask) ReflectionHelpers.getField(service.get(), "mTask")).run();
        settle(0);
    }

    /** Android opening the activity that a tap (widget or notification) started. */
    public static MainScreen opened() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one
        // the app started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A live activity gets the intent through onNewIntent; otherwise a new activity is started
        // from it.
        if (activity != null && !activity.get().isFinishing()) {
            newIntent(intent);
            return (MainScreen) activity.get();
        }
        return start(intent);
    }

    /** Hands the running activity a new intent, as a singleTask launch does. */
    public static void newIntent(Intent intent) throws Exception {
        activity.newIntent(intent);
        settle(0);
    }

    /** The bridge object the pages reach as window.WebApi. */
    public static WebApi bridge(Activity screen) {
        ViewGroup pages = screen.findViewById(R.id.MainPnl);
        // The page in the first slot of MainPnl carries the interface under the name WebApi.
        return (WebApi) page((WebView) pages.getChildAt(0)).getJavascriptInterface("WebApi");
    }

    /** The child the screen's outer flipper shows (splash, main screen, browser). */
    public static int shown(Activity screen) {
        return ((ViewFlipper) screen.findViewById(R.id.indexvf)).getDisplayedChild();
    }

    /** The web view at index i of the main pages, or the other page for -1. */
    public static MyWebView view(Activity screen, int i) {
        ViewGroup pages = screen.findViewById(i < 0 ? R.id.OtherPnl : R.id.MainPnl);
        // For -1 the index becomes child 0 of OtherPnl; any other i picks child i of MainPnl.
        return (MyWebView) pages.getChildAt(Math.max(i, 0));
    }

    /** Runs the main thread's work, the services' starts and the page loads for a while. */
    public static void settle(long millis) throws Exception {
        // With 0 ms, waitFor runs its loop until the clock moves past end, which is zero or a few
        // passes, and then does one final idle.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, 20000);
    }

    public static void waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each pass. A pass starts queued services, completes page
        // loads and runs main-thread work, then sleeps 10 ms so background threads can progress.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                // An AssertionError makes a stuck wait fail the test instead of hanging it.
                throw new AssertionError("timed out");
            }
            runServices();
            finishLoads(JbApplication.activity);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle, so that work posted by the step that made the condition true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on item i of a grid (a menu bar or panel), with the item's view where it is laid out. */
    public static void choose(Activity screen, int grid, int i) throws Exception {
        GridView items = screen.findViewById(grid);
        // Child i is passed as the clicked view, so item i must already be laid out; its position
        // also serves as its id.
        items.performItemClick(items.getChildAt(i), i, i);
        settle(0);
    }

    /** A tap on a dialog's button; the dialog hands the click on through the main thread. */
    public static void tap(AlertDialog dialog, int button) throws Exception {
        // performClick goes through the same listener path as a real tap.
        dialog.getButton(button).performClick();
        settle(0);
    }

    /** The script the app ran last in the web view, "" for none. */
    public static String lastScript(WebView view) {
        List<String> scripts = page(view).scripts;
        // Returns the empty string rather than null when no script ran, so callers can compare the
        // result directly.
        return scripts.isEmpty() ? "" : scripts.get(scripts.size() - 1);
    }

    /** A web view as the host sees it: its page's address, the pages it loaded, the scripts run. */
    public static PageWebViewShadow page(WebView view) {
        // Returns the shadow Robolectric attached to this view; the cast assumes PageWebViewShadow
        // is the WebView shadow in use.
        return (PageWebViewShadow) Shadow.extract(view);
    }

    public static ScoreWidgetService service() {
        return service == null ? null : service.get();
    }

    public static void screenshot(View view, String path) throws Exception {
        // A view that hasn't been laid out gets a fixed size of 320 by 72 first, so the bitmap has
        // nonzero dimensions; a laid-out view keeps its own size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(72, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 72);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Creates the service on its first start and hands its binder to those who bind it. */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        // Drains every queued start request in order; the first request also creates the service.
        while ((intent = shadow.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ScoreWidgetService.class, intent).create();
                ComponentName name = new ComponentName(app, ScoreWidgetService.class);
                // The binder from onBind is registered for later binds and handed to the
                // connections ContextShadow held back. The list is then cleared, so no connection
                // is called twice.
                IBinder binder = service.get().onBind(intent);
                shadow.setComponentNameAndServiceForBindService(name, binder);
                for (ServiceConnection connection : ContextShadow.waiting) {
                    connection.onServiceConnected(name, binder);
                }
                ContextShadow.waiting.clear();
                // Listing the service as running lets code that asks ActivityManager for running
                // services find it.
                ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                running.service = name;
                activities().setServices(Collections.singletonList(running));
            }
            // Every start request, the first included, is delivered as a start command with a new
            // id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // At most one stop request is read per pass; it destroys the service and empties the
        // running list.
        if (shadow.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
            activities().setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        }
    }

    private static void finishLoads(Activity activity) {
        if (activity != null) {
            finishLoads(activity.getWindow().getDecorView());
        }
    }

    private static void finishLoads(View view) {
        if (view instanceof WebView) {
            // Every WebView in the window, at any depth, gets its client's successful-load
            // callbacks, since Robolectric doesn't finish page loads on its own.
            page((WebView) view).performSuccessfulPageLoadClientCallbacks();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                finishLoads(group.getChildAt(i));
            }
        }
    }

    /** A network as a device reports it: its type's name, its APN as extra info, its state. */
    public static NetworkInfo network(String type, String extra, NetworkInfo.State state) {
        // The DetailedState is taken from the State of the same name; only WIFI maps to TYPE_WIFI,
        // and every other type maps to TYPE_MOBILE.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                "WIFI".equals(type) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, state);
        shadowOf(info).setExtraInfo(extra);
        // Set by reflection so that getTypeName returns exactly the given string.
        ReflectionHelpers.setField(info, "mTypeName", type);
        return info;
    }

    /** The device's networks, in the order getAllNetworkInfo lists them; the first is active. */
    public static void networks(NetworkInfo... infos) {
        Map<Integer, NetworkInfo> byType = ReflectionHelpers.getStaticField(
                ShadowConnectivityManager.class, "networkTypeToNetworkInfo");
        // The keys are list positions 0, 1, … rather than network types, so two networks of one
        // type don't overwrite each other; clearing first drops the previous list.
        byType.clear();
        for (int i = 0; i < infos.length; i++) {
            byType.put(i, infos[i]);
        }
        // With no networks, the active network is null.
        ReflectionHelpers.setStaticField(ShadowConnectivityManager.class, "activeNetworkInfo",
                infos.length > 0 ? infos[0] : null);
    }

    /** Each test is a new process, which the widget and the app then share. */
    private static void fresh() throws Exception {
        // Robolectric gives each test a new Application, so a change of instance marks a new test.
        if (RuntimeEnvironment.getApplication() != process) {
            process = RuntimeEnvironment.getApplication();
            resetStatics();
        }
    }

    /**
     * Ends the background tasks of the last process, as its end would: the waiting ones are
     * dropped and a running one is stopped where it sleeps. Stopped anywhere else (inside the
     * JDK's own I/O, say), a thread can take the whole VM down, so a busy one is waited for.
     */
    @SuppressWarnings("deprecation")
    private static void endTasks() throws Exception {
        if (executor != null) {
            // The queue is cleared before shutdown, because shutdown alone would still run the
            // queued tasks.
            executor.getQueue().clear();
            executor.shutdown();
        }
        for (Thread thread : tasks.toArray(new Thread[0])) {
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds per thread, in 5 ms joins, for the thread to end or to reach
            // Thread.sleep.
            while (thread.isAlive() && !sleeping(thread) && System.currentTimeMillis() < end) {
                thread.join(5);
            }
            try {
                // On JDKs where Thread.stop throws UnsupportedOperationException, the thread is
                // interrupted instead, which ends a sleep with InterruptedException.
                thread.stop();
            } catch (UnsupportedOperationException notOnThisJava) {
                thread.interrupt();
            }
        }
        tasks.clear();
    }

    private static boolean sleeping(Thread thread) {
        StackTraceElement[] stack = thread.getStackTrace();
        // True when the thread's top frame is one of the Thread.sleep methods.
        return stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread")
                && stack[0].getMethodName().startsWith("sleep");
    }

    /** The app's process ends and a new one starts, with a new application. */
    public static void newProcess() throws Exception {
        resetStatics();
        // Runs onCreate again on the same Application after the reset. fresh sees no new instance
        // here, so the next launch keeps the statics that were just reset and set up.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** A new process: the statics that the last start left behind are back to their first values. */
    private static void resetStatics() throws Exception {
        if (service != null) {
            try {
                // A service left over from an earlier test may throw while being destroyed; that
                // is ignored so the reset can go on.
                service.destroy();
            } catch (RuntimeException leftFromTheLastTest) {
            }
            service = null;
        }
        activity = null;
        // the last process's tasks end with it: this one's AsyncTasks run on their own thread
        endTasks();
        // One core thread, one maximum thread and an unbounded queue, so AsyncTasks run one at a
        // time, in the order they were submitted.
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), task -> {
            Thread thread = new Thread(task, "AsyncTask");
            // Daemon threads don't keep the JVM alive if a task never ends.
            thread.setDaemon(true);
            tasks.add(thread);
            return thread;
        });
        // Robolectric's paused AsyncTask shadow runs its tasks on this executor instead of its
        // default one.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ContextShadow.waiting.clear();
        // Each new process starts with one connected Wi-Fi network as the active network.
        networks(network("WIFI", null, NetworkInfo.State.CONNECTED));
        for (String name : new String[] {"webView", "otherView", "browser"}) {
            // MainScreen's static views and NewVer are set by name through reflection.
            ReflectionHelpers.setStaticField(MainScreen.class, name, null);
        }
        ReflectionHelpers.setStaticField(MainScreen.class, "NewVer", "");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ScoreWidgetService.class, "BallInfoArr")).clear();
        JbApplication.IsNewUser = true;
        JbApplication.IsRoot = true;
        JbApplication.VerId = 0;
        JbApplication.BallType = "football";
        JbApplication.BallInfo.clear();
        JbApplication.scorelist.clear();
        JbApplication.scoreidlist.clear();
        // Xaid starts at -1; the browser tests see it become 0 when the browser first opens.
        JbApplication.Xaid = -1;
        JbApplication.FuncName = "";
        JbApplication.activity = null;
    }
}
