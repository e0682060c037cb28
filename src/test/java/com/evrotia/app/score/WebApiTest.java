/*
 * Calls the WebApi bridge the way page scripts do, then checks the toast, dialog, vibration,
 * player, intent or view change that each call leaves. Calls that touch the UI go through
 * fromPage, which runs them on a separate thread and then drains the main looper. The other tests
 * follow the version-update alert through its count of repeated prompts, and the live room's
 * choice between opening the live app and offering its market page or APK.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The page bridge and the live room, called as the pages call them. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {

    /** Calls the bridge from another thread, as a page's script does. */
    private static void fromPage(Runnable call) throws Exception {
        // Pages call the bridge off the main thread; join() makes sure the call has finished
        // before its posted work is run.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // Runs whatever the call posted to the main looper, so assertions see its effect.
        Host.settle(0);
    }

    @Test
    public void bridgeCallsReachTheirScreensAndServices() throws Exception {
        MainScreen screen = Host.launch();
        WebApi api = Host.bridge(screen);

        api.SetCache("Notify-Enable", "1");
        assertEquals("1", api.GetCache("Notify-Enable"));
        fromPage(() -> api.ShowInfo("Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        fromPage(() -> api.SelDialog("Today,Tomorrow"));
        // The comma-separated list becomes two dialog items.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());

        fromPage(() -> api.MobileShock());
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is asserted element by element: 3000, 900, 2000 and 600 ms.
        assertArrayEquals(new long[] {3000, 900, 2000, 600}, shadowOf(vibrator).getPattern());
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Without media info for its source, a shadow MediaPlayer cannot prepare; this gives any
        // source 300 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Records each player's shadow as it is created, so the player PlayRing makes can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        fromPage(() -> api.PlayRing());
        // PlayRing must have prepared and started the player.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        api.SendMessage("555", "Goal!");
        // Started intents are read back in the order they were started.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:555", sms.getDataString());
        assertEquals("Goal!", sms.getStringExtra("sms_body"));
        api.CallPhone("555");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555", dial.getDataString());
        api.openNativeBrowser("http://news.example/");
        assertEquals("http://news.example/", shadowOf(screen).getNextStartedActivity().getDataString());

        fromPage(() -> api.setTopPnlLoading(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.WebLoading).getVisibility());
        fromPage(() -> api.setTopPnlLoading(0));
        assertEquals(View.GONE, screen.findViewById(R.id.WebLoading).getVisibility());
        fromPage(() -> api.showProgressDialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.MainLoading).getVisibility());
        fromPage(() -> api.dismissProgressDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.MainLoading).getVisibility());

        fromPage(() -> api.CallWebFunc("refresh()"));
        assertEquals("refresh()", Host.lastScript(Host.view(screen, 1)));
        fromPage(() -> api.CallWebFunc(12, "other()"));
        // Code 12 targets the view Host.view returns for -1, not view 1.
        assertEquals("other()", Host.lastScript(Host.view(screen, -1)));
        api.CallWebFunc(3, "later()");
        // Code 3 does not run the script now; it is stored in JbApplication.FuncName instead.
        assertEquals("later()", JbApplication.FuncName);
        assertTrue(api.readLanguage("common.js").contains("var updateBallsDataObject"));
        // A missing asset yields an empty string rather than an exception.
        assertEquals("", api.readLanguage("no-such-file.js"));
    }

    @Test
    public void alertsAndUpdatesGoToTheMarketThenToTheApk() throws Exception {
        MainScreen screen = Host.launch();
        WebApi api = Host.bridge(screen);
        fromPage(() -> api.AppAlert("{\"Title\":\"Update\",\"Content\":\"New\",\"BtnText1\":\"Later\","
                + "\"BtnText2\":\"Now\",\"URL\":\"http://score.example/GoScore.apk\"}"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New", shadowOf(alert).getMessage());
        // The positive button opens the app's store page with the package pinned to the store app.
        Host.tap(alert, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.evrotia.app.score", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        api.VerUpdate("http://score.example/GoScore.apk");
        api.VerUpdate("http://score.example/GoScore.apk");
        // Drops the store intents the two prompts above started, so the next intent read comes
        // from the fourth prompt.
        shadowOf(screen).clearNextStartedActivities();
        // the fourth time in a row goes straight to the APK address
        api.VerUpdate("http://score.example/GoScore.apk");
        assertEquals("http://score.example/GoScore.apk", shadowOf(screen).getNextStartedActivity().getDataString());
        // Going straight to the APK resets the stored prompt count to "0".
        assertEquals("0", api.GetCache("VerUpS"));
    }

    @Test
    public void liveRoomOpensTheLiveAppOrOffersMarketAndApk() throws Exception {
        MainScreen screen = Host.launch();
        // The live app is not installed, so the button offers a dialog instead of starting it.
        screen.findViewById(R.id.LiveInBon).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        Host.tap(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.evrotia.app.slive",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // The same dialog's negative button leads to the APK address, not the store.
        Host.tap(offer, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("http://score.example/GoLive.apk", shadowOf(screen).getNextStartedActivity().getDataString());

        WebApi api = Host.bridge(screen);
        fromPage(() -> api.showLiveroomBtn("42"));
        Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Through the bridge, the negative choice uses a different download address than the
        // button's dialog.
        assertEquals("http://download.example/GoLive.apk", shadowOf(screen).getNextStartedActivity().getDataString());
        // Once the live app is installed, no dialog appears; it is started with its package name
        // as the action and the live id as an extra.
        shadowOf(screen.getPackageManager()).addPackage("com.evrotia.app.live");
        fromPage(() -> api.showLiveroomBtn("42"));
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.evrotia.app.live", live.getAction());
        assertEquals("42", live.getStringExtra("LiveId"));
    }
}
