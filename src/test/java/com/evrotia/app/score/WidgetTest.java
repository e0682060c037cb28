/*
 * End-to-end widget tests against the local score server: each stores follows, places the widget
 * and waits for its first load. Live changes are triggered by giving changes.json a newer file
 * time and running the service's timer with Host.tick. Notifications, follow changes from the
 * pages, the empty and offline texts, widget removal and the version check are then checked
 * through the widget's texts, started intents and opened pages. RunMode reads 2 with only the
 * widget, 3 once the app is open, and 0 after removal.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The widget, its service, the live refresh and the version check. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Two football matches, one basketball match and one followed football team; with the server's
     * data these make four widget entries.
     */
    static final String FOLLOWS = "{\"FOOTBALL_FocusedMatches\":[{\"id\":101},{\"id\":102}],"
            + "\"BASKETBALL_FocusedMatches\":[{\"id\":201}],\"FOOTBALL_FOCUSEDTEAMS\":[{\"id\":8}]}";

    private int widget;

    private String text(int id) {
        return Host.text(Host.widget(widget), id);
    }

    private void tap(int id) throws Exception {
        Host.widget(widget).findViewById(id).performClick();
        Host.settle(0);
    }

    /**
     * The widget is ready once the loading text is gone and the counter holds a slash.
     */
    private void place(String stored) throws Exception {
        Host.stored(stored);
        widget = Host.placeWidget();
        Host.waitFor(() -> !text(R.id.WgMLefTex).equals("Loading…") && text(R.id.WgConTex).contains("/"));
    }

    /** A copy of the server's data that a test may change. */
    private static File data() throws Exception {
        // Each test gets its own copy, so changing file times never touches the shared data
        // directory; the server is pointed at the copy.
        Path copy = Files.createTempDirectory("score-data");
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), copy.resolve(file.getName()));
        }
        Host.server(copy.toFile());
        return copy.toFile();
    }

    @Test
    public void widgetShowsTheLiveMatchAndItsButtonsGoRound() throws Exception {
        Host.server();
        place(FOLLOWS);
        assertEquals(2, JbApplication.RunMode);
        assertEquals("1/4", text(R.id.WgConTex));
        assertEquals("Premier League", text(R.id.WgTLefTex));
        assertEquals("Arsenal", text(R.id.WgMLefTex));
        assertEquals("1", text(R.id.WgMRigTex));
        assertEquals("Chelsea", text(R.id.WgBLefTex));
        tap(R.id.WgNextImg);
        assertEquals("2/4", text(R.id.WgConTex));
        // Two steps back from 2/4 go to 1/4, then wrap to the last entry, 4/4.
        tap(R.id.WgPrevImg);
        tap(R.id.WgPrevImg);
        assertEquals("4/4", text(R.id.WgConTex));
        assertEquals("NBA", text(R.id.WgTLefTex));
        tap(R.id.WgNextImg);
        assertEquals("1/4", text(R.id.WgConTex));
    }

    @Test
    public void tappingTheWidgetOpensTheMatchInTheApp() throws Exception {
        Host.server();
        place(FOLLOWS);
        // One step back from the first entry wraps to the basketball match, which the tap then
        // opens.
        tap(R.id.WgPrevImg);
        tap(R.id.WgBody);
        MainScreen screen = Host.opened();
        assertEquals(2, ((ViewFlipper) screen.findViewById(R.id.indexvf)).getDisplayedChild());
        assertTrue(Host.view(screen, -1).getUrl(), Host.view(screen, -1).getUrl()
                .startsWith("file:///android_asset/basketball/livepreview.shtml?liveid=201&slid=3&Lang="));
        assertEquals(3, JbApplication.RunMode);
    }

    @Test
    public void liveChangesUpdateTheScoreAndNotifyWhoseTapOpensThePage() throws Exception {
        File data = data();
        place(FOLLOWS);
        // Notifications are enabled and match 101 is opted in, so the live change may notify.
        Host.stored("{\"Notify-Enable\":\"1\",\"1_101\":\"1\"}");
        File changes = new File(data, "changes.json");
        // A file time 2 s in the future is surely newer than the feed's last one, so the next
        // fetch answers with the change.
        changes.setLastModified(System.currentTimeMillis() + 2000);
        Host.tick();
        Host.waitFor(() -> Integer.valueOf(2).equals(JbApplication.scorelist.get("1_101").get("hscore")));
        // The first tick fetches the change and the second redraws the widget with it.
        Host.tick();
        assertEquals("2", text(R.id.WgMRigTex));
        assertEquals("2nd half 31'", text(R.id.WgTRigTex));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals("Goal! Arsenal 2-0 Chelsea", notice.tickerText);
        // Sending the notice's intent must open the match page in the app.
        notice.contentIntent.send();
        MainScreen screen = Host.opened();
        assertTrue(Host.view(screen, -1).getUrl(), Host.view(screen, -1).getUrl()
                .startsWith("file:///android_asset/football/livepreview.shtml?liveid=101&Lang="));
    }

    @Test
    public void notificationsFromThePagesAndTheServiceOpenTheirPages() throws Exception {
        Host.server();
        place(FOLLOWS);
        MainScreen screen = Host.launch();
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.bridge(screen).SendNofi("{\"tickerText\":\"Kick-off\",\"contentTitle\":\"La Liga\","
                + "\"contentText\":\"Sevilla - Valencia\",\"nationType\":\"1\",\"ringType\":\"\",\"goUrl\":\"football/odds.shtml\"}");
        Host.settle(0);
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals("Kick-off", notice.tickerText);
        // nationType "1" gives the notice a vibration pattern.
        assertNotNull(notice.vibrate);
        notice.contentIntent.send();
        // The already running screen is reused, and it switches to menu 2 and loads the odds page
        // in view 2.
        assertEquals(screen, Host.opened());
        assertEquals(2, JbApplication.MenuFlag);
        assertTrue(Host.view(screen, 2).getUrl().startsWith("file:///android_asset/football/odds.shtml?Lang="));

        Host.stored("{\"Notify-Enable\":\"1\",\"1_102\":\"1\"}");
        Host.service().SendNofi(new org.json.JSONObject("{\"id\":102,\"ty\":1,\"ca\":\"1_102\",\"t\":\"Soon\","
                + "\"c\":\"Sevilla - Valencia\",\"u\":\"football/livepreview.shtml?liveid=102\"}"));
        Host.settle(0);
        notice = shadowOf(manager).getNotification(0);
        assertEquals("Soon", notice.tickerText);
        notice.contentIntent.send();
        Host.opened();
        assertTrue(Host.view(screen, -1).getUrl().startsWith(
                "file:///android_asset/football/livepreview.shtml?liveid=102&Lang="));
    }

    @Test
    public void liveChangesReachTheOpenScoresPages() throws Exception {
        File data = data();
        place(FOLLOWS);
        MainScreen screen = Host.launch();
        new File(data, "changes.json").setLastModified(System.currentTimeMillis() + 2000);
        Host.tick();
        List<String> scripts = Host.page(Host.view(screen, 1)).scripts;
        Host.waitFor(() -> scripts.stream().anyMatch(s -> s.startsWith("updateBallsDataObject.send(")));
        String sent = scripts.stream().filter(s -> s.startsWith("updateBallsDataObject.send(")).findFirst().get();
        // Double quotes inside the data are sent as §, so the JSON fits inside the script's string
        // literal.
        assertTrue(sent, sent.startsWith("updateBallsDataObject.send(\"{§football§:[{§id§:101,"));
        // The follow page, view 0, receives the same script.
        assertTrue(Host.page(Host.view(screen, 0)).scripts.contains(sent));
    }

    @Test
    public void followChangesFromThePagesReachTheWidget() throws Exception {
        Host.server();
        place(FOLLOWS);
        MainScreen screen = Host.launch();
        assertEquals(3, JbApplication.RunMode);
        WebApi pages = Host.bridge(screen);
        // Unfollowing match 101 leaves three entries, and La Liga now comes first.
        pages.unFocusForWidget(1, 101);
        Host.settle(0);
        assertEquals("1/3", text(R.id.WgConTex));
        assertEquals("La Liga", text(R.id.WgTLefTex));
        // Following a new match appends it as the fourth entry, shown at once.
        pages.focusForWidget("{\"id\":104,\"ty\":1,\"lg\":\"Serie A\",\"st\":0,\"sd\":\"2026/12/22 20:45:00\","
                + "\"vs\":[{\"id\":41,\"t\":\"Roma\",\"s\":0},{\"id\":42,\"t\":\"Lazio\",\"s\":0}]}");
        Host.settle(0);
        assertEquals("4/4", text(R.id.WgConTex));
        assertEquals("Roma", text(R.id.WgMLefTex));
        pages.focusTeamForWidget(1, 8, 0);
        Host.settle(0);
        // Called with 0 for team 8, the team's added match 1_103 is removed.
        assertEquals(null, JbApplication.scorelist.get("1_103"));
        // Basketball team 31's new match brings the count back to four.
        pages.focusDataNotify(2, "31", "[{\"id\":202,\"ty\":2,\"lg\":\"NBA\",\"st\":0,"
                + "\"sd\":\"2026/12/23 01:00:00\",\"vs\":[{\"id\":31,\"t\":\"Lakers\",\"s\":0},"
                + "{\"id\":33,\"t\":\"Bulls\",\"s\":0}]}]");
        Host.settle(0);
        assertEquals("4/4", text(R.id.WgConTex));
        assertEquals("Bulls", text(R.id.WgBLefTex));
        // The value and header text are stored on the football MyBall as AcMsd and lastmidified.
        pages.SetLastMidified(1, 5000, "Tue, 15 Dec 2026 10:00:00 GMT");
        Host.settle(0);
        Map<Integer, MyBall> balls = ReflectionHelpers.getStaticField(ScoreWidgetService.class, "BallInfoArr");
        assertEquals(5000, balls.get(1).AcMsd);
        assertEquals("Tue, 15 Dec 2026 10:00:00 GMT", balls.get(1).lastmidified);
    }

    @Test
    public void nothingFollowedAndNoNetworkShowTheirTexts() throws Exception {
        Host.server();
        place("{}");
        assertEquals("No followed matches", text(R.id.WgMLefTex));
        assertEquals("0/0", text(R.id.WgConTex));
        Host.networks();
        // After Host.networks(), a reload sent to the service shows the offline text.
        RuntimeEnvironment.getApplication().startService(new Intent(Globals.ACTION_APP_WIDGET_RELOAD)
                .setClassName("com.evrotia.app.score", ScoreWidgetService.class.getName()));
        Host.settle(0);
        assertEquals("No network", text(R.id.WgMLefTex));
    }

    @Test
    public void removingTheWidgetStopsTheService() throws Exception {
        Host.server();
        place(FOLLOWS);
        assertNotNull(Host.service());
        Host.removeWidget(widget);
        // Removing the last widget resets RunMode to 0 and stops the service.
        assertEquals(0, JbApplication.RunMode);
        assertNull(Host.service());
    }

    @Test
    public void feedbackShowsTheServersNewerVersionAndItsButtonUpdates() throws Exception {
        Host.server();
        MainScreen screen = Host.launch();
        // Picks the fourth tool, the feedback page, where the update button lives.
        Host.choose(screen, R.id.ToolGrid, 3);
        TextView update = screen.findViewById(R.id.VerUpBon);
        // the check waits behind the service's first load, which starts 20 s after the app
        Host.waitFor(() -> update.getVisibility() == View.VISIBLE, 40000);
        assertEquals("New version 1.7", update.getText());
        // The update button opens the store page first, as the bridge's alert does.
        update.performClick();
        assertEquals("market://details?id=com.evrotia.app.score",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
