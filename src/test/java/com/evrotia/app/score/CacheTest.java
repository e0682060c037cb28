/*
 * Fills the WebView cache database and its files by hand, then exits through the tool menu's
 * confirm dialog or starts a new process. It then reads back which rows each database holds and
 * which files still exist. Rows are read sorted by url, so the lists compare in a fixed order.
 * Every helper opens and closes its own database connection.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web cache: the good entries are kept over an exit and come back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File files = new File(app.getCacheDir(), "webviewCache");

    private void entry(String url, String file, int status) throws Exception {
        SQLiteDatabase db = new DatabaseHelper(app, "webviewCache.db").getWritableDatabase();
        // expires 0 and contentlength 1 are the same for every row; only the url, the file and the
        // status vary.
        db.execSQL("INSERT INTO cache (url, filepath, httpstatus, expires, contentlength) VALUES (?,?,?,0,1)",
                new Object[] {url, file, status});
        db.close();
        files.mkdirs();
        // Each row gets an empty file of the same name under cacheDir/webviewCache, so the test
        // can check which files the exit deletes.
        new File(files, file).createNewFile();
    }

    private List<String> urls(String database) {
        List<String> urls = new ArrayList<String>();
        SQLiteDatabase db = new DatabaseHelper(app, database).getReadableDatabase();
        Cursor rows = db.query("cache", new String[] {"url"}, null, null, null, null, "url");
        while (rows.moveToNext()) {
            urls.add(rows.getString(0));
        }
        rows.close();
        db.close();
        return urls;
    }

    private static void exit(MainScreen screen) throws Exception {
        // ToolGrid item 4 asks to exit and the positive button confirms it; after the activity
        // finishes, settle(200) gives the remaining work 200 ms to run.
        Host.choose(screen, R.id.ToolGrid, 4);
        Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> screen.isFinishing());
        Host.settle(200);
    }

    @Test
    public void exitKeepsTheGoodEntriesAndTheNextStartPutsThemBack() throws Exception {
        MainScreen screen = Host.launch();
        entry("http://img.example/logo.png", "f1", 200);
        entry("http://img.example/flag.gif", "f2", 406);
        entry("http://gos.example/1.6/page.shtml", "f3", 200);
        entry("http://gos.example/1.6/news.html", "f4", 200);
        entry("http://gos.example/1.6/data.ashx?id=1", "f5", 200);
        entry("http://img.example/missing.png", "f6", 404);
        // Of the six rows, only the image row with status 200 and the one with 406 are kept. The
        // second host's page and data rows and the 404 row are dropped along with their files.
        exit(screen);
        assertEquals(List.of("http://img.example/flag.gif", "http://img.example/logo.png"), urls("GoScoreCache.db"));
        assertTrue(new File(files, "f1").exists());
        assertTrue(new File(files, "f2").exists());
        for (String dropped : new String[] {"f3", "f4", "f5", "f6"}) {
            assertFalse(dropped, new File(files, dropped).exists());
        }
        // The data row is also removed from the source database itself, not just left out of the
        // copy.
        assertFalse(urls("webviewCache.db").contains("http://gos.example/1.6/data.ashx?id=1"));

        // With webviewCache.db deleted, the next start finds the cache empty and must refill it
        // from GoScoreCache.db, which is left empty afterward.
        app.deleteDatabase("webviewCache.db");
        Host.newProcess();
        Host.launch();
        assertEquals(List.of("http://img.example/flag.gif", "http://img.example/logo.png"), urls("webviewCache.db"));
        assertEquals(List.of(), urls("GoScoreCache.db"));
    }

    @Test
    public void aStartStoresTheVersionAndAHigherOneClearsTheWholeCache() throws Exception {
        entry("http://img.example/logo.png", "f1", 200);
        Host.launch();
        assertEquals("16", Common.GetCache(app, "VerId"));
        assertEquals(List.of("http://img.example/logo.png"), urls("webviewCache.db"));
        // Raising versionCode from the stored 16 to 17 makes the next start see a newer version.
        // That start deletes webviewCache.db and the cached files, then stores 17.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 17;
        Host.newProcess();
        Host.launch();
        assertFalse(app.getDatabasePath("webviewCache.db").exists());
        assertFalse(new File(files, "f1").exists());
        assertEquals("17", Common.GetCache(app, "VerId"));
    }
}
