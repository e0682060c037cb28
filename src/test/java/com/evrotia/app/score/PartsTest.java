/*
 * Robolectric tests for the app's standalone parts: the Database singleton, iConnection threads
 * that hand their replies to DealResult, MyProgressDialog's turning image, and Common's static
 * helpers. Each test builds its own state. The connection test runs a loopback HttpServer that
 * echoes the request method and body as JSON, so every reply can be compared exactly. The Common
 * test installs packages and running services through Robolectric shadows, then checks the dialogs
 * and intents that come out.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.evrotia.app.score.net.iConnection;
import com.evrotia.app.score.net.iConnectionPool;
import com.evrotia.app.score.ui.MyProgressDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The public parts callers use. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Robolectric supplies a fresh application for each test, so caches and databases start empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A caller's connection: keeps the reply DealResult is handed. */
    static class Reply extends iConnection {
        /**
         * Stays null when DealResult is never called, which is how the refused connection is
         * detected.
         */
        String result;

        /**
         * With no method given, the request goes out as a GET; the test shows its reply equals the
         * explicit GET's.
         */
        Reply(iConnectionPool pool, String url) {
            super(pool, url);
        }

        Reply(iConnectionPool pool, String url, HttpMethod method) {
            super(pool, url, method);
        }

        @Override
        protected void DealResult(String json) {
            result = json;
        }
    }

    @Test
    public void databaseOpensAndRunsStatements() {
        // open() returns the same object, and that object becomes what getInstance() hands out.
        Database database = new Database(app).open();
        assertSame(database, Database.getInstance());
        database.execSQL("INSERT INTO cache (url, httpstatus) VALUES ('http://x.example/a.png', 200)");
        // Reads through the raw db field, so the row is checked without relying on Database's own
        // query helpers.
        Cursor rows = database.db.rawQuery("SELECT url FROM cache", null);
        assertTrue(rows.moveToFirst());
        assertEquals("http://x.example/a.png", rows.getString(0));
        rows.close();
        database.close();
        // close() must also close the underlying SQLite handle.
        assertFalse(database.db.isOpen());
    }

    @Test
    public void connectionsHandTheirRepliesToDealResult() throws Exception {
        // Port 0 lets the OS pick a free port, so parallel runs never collide; the real port is
        // read back on the next lines.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Echoes the request body so POST parameters come back; a GET has no body, giving
            // "form":"".
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"form\":\"" + form + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is known before writing, so the reply is sent with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.ashx";
            iConnectionPool pool = new iConnectionPool();
            Reply get = new Reply(pool, url);
            Reply post = new Reply(pool, url, iConnection.HttpMethod.POST);
            Reply named = new Reply(pool, url, iConnection.HttpMethod.GET);
            // Parameters are set before start(); the echoed body shows they are form-encoded, e.g.
            // id=7.
            post.setParams(Arrays.asList(new BasicNameValuePair("id", "7")));
            get.start();
            post.start();
            named.start();
            // Each connection is a thread; the 10 s join bound makes a hung request fail the
            // assertions instead of stalling the run.
            get.join(10000);
            post.join(10000);
            named.join(10000);
            assertEquals("{\"method\":\"GET\",\"form\":\"\"}", get.result);
            assertEquals(get.result, named.result);
            assertEquals("{\"method\":\"POST\",\"form\":\"id=7\"}", post.result);
        } finally {
            // stop(0) closes the server at once, even if an assertion above failed.
            server.stop(0);
        }
        // Nothing listens on loopback port 1, so the connection is refused and DealResult must not
        // run.
        Reply refused = new Reply(new iConnectionPool(), "http://127.0.0.1:1/none");
        refused.start();
        refused.join(10000);
        assertNull(refused.result);
    }

    @Test
    public void progressDialogTurnsItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog dialog = new MyProgressDialog(activity);
        // A baseline count, because timers left by earlier work may still be alive; the end check
        // compares against it, not against zero.
        long timers = timerThreads();
        dialog.show();
        AnimationDrawable turning = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.progressbar))
                .getBackground();
        // The animation starts after show() returns, so the test waits for it rather than
        // asserting at once.
        Host.waitFor(() -> turning.isRunning());
        dialog.dismiss();
        assertFalse(turning.isRunning());
        Host.waitFor(() -> timerThreads() <= timers); // the turn's timer thread has ended
    }

    private static long timerThreads() {
        // Relies on java.util.Timer's default thread names, Timer-0, Timer-1 and so on.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void commonChecksPackagesServicesAndTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Common.CheckPack(activity);
        // With the package absent, CheckPack shows no warning.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app.getPackageManager()).addPackage("com.threeg.android");
        Common.CheckPack(activity);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the warning must start an uninstall intent for that package.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the started intent can be read.
        Host.settle(0);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.threeg.android", delete.getDataString());

        // Called with the application context, which has no task, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(Common.LoadUrl(app, "http://news.example/"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(Common.isServiceRun(app));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScoreWidgetService.class);
        // Reporting the widget service as running is enough for isServiceRun to turn true.
        shadowOf(manager).setServices(Collections.singletonList(running));
        assertTrue(Common.isServiceRun(app));

        // The screen string is width and height joined by an asterisk.
        assertEquals(Common.GetW(app) + "*" + Common.GetH(app), Common.GetScreen(app));
        assertEquals("1.6", Common.Version(app));
        assertEquals(16, Common.VerId(app));
        String user = Common.getUserId(app);
        // The user id is 16 characters long and the same on every call.
        assertEquals(16, user.length());
        assertEquals(user, Common.getUserId(app));
        // The default test locale gives the lowercased language and country tag.
        assertEquals("en-us", Common.getLang(app));
    }
}
