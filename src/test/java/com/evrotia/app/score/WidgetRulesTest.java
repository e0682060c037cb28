/*
 * Tests ScoreWidgetService's private rules by reflection, starting from a placed widget with
 * nothing followed. match() writes rows straight into JbApplication.scorelist and scoreidlist, so
 * each case controls exactly which matches exist. The cases cover which follow ids a diff reports
 * and which rows it drops, removal of team-added matches, which match the widget picks and how
 * each state is shown, counter padding, and every condition a live change must pass before a
 * notification appears.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules the widget's service and MyBall rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private int widget;
    private ScoreWidgetService service;

    @Before
    public void placeAnEmptyWidget() throws Exception {
        Host.server();
        widget = Host.placeWidget();
        // the service's first load has ended when the widget says nothing is followed
        Host.waitFor(() -> Host.text(Host.widget(widget), R.id.WgMLefTex).equals("No followed matches"));
        service = Host.service();
    }

    /**
     * Stores the followed ids under key, then calls the service method for type 1; it returns the
     * ids not already known, comma-separated, e.g. "1,2" the first time and "" for an unchanged
     * list.
     */
    private String diff(String method, String key, String ids) {
        Common.SetCache(service, key, ids);
        return ReflectionHelpers.callInstanceMethod(service, method,
                ClassParameter.from(int.class, 1), ClassParameter.from(String.class, key));
    }

    /**
     * The number after the underscore becomes the id, e.g. "1_50" gives 50; adds marks a match
     * added through a followed team, home and guest are team ids, and state is the match flag.
     */
    private static void match(String key, int adds, int home, int guest, int state, String detail) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("id", Integer.valueOf(key.split("_")[1]));
        row.put("adds", adds);
        row.put("typename", "football");
        row.put("lename", "League " + key);
        row.put("hbid", home);
        row.put("gbid", guest);
        row.put("hname", "Home " + key);
        row.put("gname", "Guest " + key);
        row.put("hscore", 1);
        row.put("gscore", 2);
        row.put("mflag", state);
        row.put("mfdetail", detail);
        // The live minute shown is derived from this value; the assertions show 50 displayed as
        // 45'.
        row.put("stime", "50.0");
        row.put("mtime", "2000-01-01 00:00:00");
        row.put("slid", 0);
        // The map and the id list are filled together; the notification test shows a key missing
        // from the list blocks notifying.
        JbApplication.scorelist.put(key, row);
        JbApplication.scoreidlist.add(key);
    }

    private String shown(int position) {
        // Sets the private position, redraws, and returns the counter and the league text; -1 lets
        // the service choose the match itself.
        ReflectionHelpers.setField(service, "mId", position);
        ReflectionHelpers.callInstanceMethod(service, "notifyWidget");
        return Host.text(Host.widget(widget), R.id.WgConTex) + " " + Host.text(Host.widget(widget), R.id.WgTLefTex);
    }

    private String detail() {
        return Host.text(Host.widget(widget), R.id.WgTRigTex) + " " + Host.text(Host.widget(widget), R.id.WgMRigTex);
    }

    @Test
    public void followedMatchesAndTeamsAreSentOnceAndDroppedOnesLeave() {
        assertEquals("1,2", diff("GetFollowData", "FOOTBALL_FocusedMatches", "[{\"id\":1},{\"id\":2}]"));
        assertEquals("", diff("GetFollowData", "FOOTBALL_FocusedMatches", "[{\"id\":1},{\"id\":2}]"));
        match("1_1", 0, 3, 4, 0, "2026/12/20 18:00:00");
        // Match 1 is no longer followed, so its row leaves scorelist, and only 3 is reported as
        // new.
        assertEquals("3", diff("GetFollowData", "FOOTBALL_FocusedMatches", "[{\"id\":2},{\"id\":3}]"));
        assertNull(JbApplication.scorelist.get("1_1"));

        assertEquals("7,9", diff("GetBallData", "FOOTBALL_FOCUSEDTEAMS", "[{\"id\":7},{\"id\":9}]"));
        match("1_50", 1, 7, 5, 0, "2026/12/20 18:00:00");
        match("1_51", 1, 9, 7, 0, "2026/12/20 18:00:00");
        match("1_52", 0, 7, 5, 0, "2026/12/20 18:00:00");
        // Team 7 is dropped: 1_50 goes, since it was added and its guest 5 is not followed; 1_51
        // stays because its home team 9 is still followed, and 1_52 stays because it was not added
        // (adds 0).
        assertEquals("", diff("GetBallData", "FOOTBALL_FOCUSEDTEAMS", "[{\"id\":9}]"));
        assertNull(JbApplication.scorelist.get("1_50"));
        assertNotNull(JbApplication.scorelist.get("1_51"));
        assertNotNull(JbApplication.scorelist.get("1_52"));
    }

    @Test
    public void droppingATeamTakesItsAddedMatchesUnlessTheOtherSideIsFollowed() {
        MyBall football = ((Map<Integer, MyBall>) ReflectionHelpers.getStaticField(
                ScoreWidgetService.class, "BallInfoArr")).get(1);
        football.AddBall(7);
        football.AddBall(9);
        match("1_60", 1, 7, 9, 0, "2026/12/20 18:00:00");
        match("1_61", 0, 7, 8, 0, "2026/12/20 18:00:00");
        // Dropping 7 keeps 1_60, whose guest 9 is still followed; dropping 9 then removes it,
        // while 1_61 stays because it was not added.
        ReflectionHelpers.callInstanceMethod(service, "DelBall",
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 7));
        assertNotNull(JbApplication.scorelist.get("1_60"));
        ReflectionHelpers.callInstanceMethod(service, "DelBall",
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 9));
        assertNull(JbApplication.scorelist.get("1_60"));
        assertNotNull(JbApplication.scorelist.get("1_61"));
        assertEquals(Arrays.asList(), football.GetBalls());
    }

    @Test
    public void widgetPicksLiveThenPreMatchThenLastAndShowsEachState() {
        // The flags seen here are 0 before kick-off, 1 live and 2 finished.
        match("1_1", 0, 1, 2, 2, "FT|2026/12/13 15:00:00");
        match("1_2", 0, 1, 2, 0, "2026/12/20 18:00:00");
        // Choosing with one finished and one upcoming match picks the upcoming one, the second of
        // two.
        assertEquals("2/2 League 1_2", shown(-1));
        // An upcoming match shows its date and a 12-hour time, with "--" where the score goes.
        assertEquals("12/20 06:00 PM --", detail());
        match("1_3", 0, 1, 2, 1, "2nd half");
        // A live match is picked before an upcoming one.
        assertEquals("3/3 League 1_3", shown(-1));
        assertEquals("2nd half 45' 1", detail()); // 50 minutes and more show as 45
        assertEquals("1/3 League 1_1", shown(1));
        // A finished match shows its date, the finish text and the score.
        assertEquals("12/13 FT 1", detail());
        JbApplication.scorelist.remove("1_3");
        JbApplication.scoreidlist.remove("1_3");
        JbApplication.scorelist.get("1_2").put("mflag", 2);
        JbApplication.scorelist.get("1_2").put("mfdetail", "FT");
        // With no live or upcoming match left, the last match is picked.
        assertEquals("2/2 League 1_2", shown(-1));
        assertEquals("1/2 League 1_1", shown(3)); // past the end wraps to the first
    }

    @Test
    public void counterIsPaddedOnlyForTwoDigitTotals() {
        for (int i = 1; i <= 9; i++) {
            match("1_" + i, 0, 1, 2, 0, "2026/12/20 18:00:00");
        }
        assertTrue(shown(3).startsWith("3/9 "));
        match("1_10", 0, 1, 2, 0, "2026/12/20 18:00:00");
        // Padding is to the width of the total: 3 of 9 shows "3/9", but 3 of 10 shows "03/10".
        assertTrue(shown(3).startsWith("03/10 "));
        assertTrue(shown(10).startsWith("10/10 "));
    }

    @Test
    public void liveChangesNotifyOnlyWhenEnabledKeyedFollowedAndWidgetOnly() {
        MyBall football = ((Map<Integer, MyBall>) ReflectionHelpers.getStaticField(
                ScoreWidgetService.class, "BallInfoArr")).get(1);
        // One football change for match 101, with key "1_101" and scores 2 and 0.
        String change = "{\"football\":[{\"id\":101,\"ty\":1,\"wst\":1,\"sd\":\"2nd half\",\"mn\":31,"
                + "\"vs\":[{\"s\":2},{\"s\":0}],\"sca\":\"1_101\",\"wt\":\"Goal\",\"ct\":\"PL\",\"c\":\"2-0\","
                + "\"u\":\"football/livepreview.shtml?liveid=101\"}]}";
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Runnable refresh = () -> ReflectionHelpers.callInstanceMethod(football, "DealRefreshData",
                ClassParameter.from(String.class, change));
        match("1_101", 0, 7, 9, 1, "2nd half");
        // Notify-Enable is not set yet, so nothing is posted.
        refresh.run();
        assertEquals(0, shadowOf(manager).size());
        Common.SetCache(service, "Notify-Enable", "1");
        refresh.run();
        assertEquals(0, shadowOf(manager).size());
        // The match is now opted in but missing from scoreidlist, so nothing is posted.
        Common.SetCache(service, "1_101", "1");
        JbApplication.scoreidlist.remove("1_101");
        refresh.run();
        assertEquals(0, shadowOf(manager).size());
        JbApplication.scoreidlist.add("1_101");
        // With RunMode 3 nothing is posted; with RunMode 2 the notice goes out.
        JbApplication.RunMode = 3;
        refresh.run();
        assertEquals(0, shadowOf(manager).size());
        JbApplication.RunMode = 2;
        Common.SetCache(service, "Notify-Ring", "1");
        Common.SetCache(service, "Notify-Shake", "1");
        refresh.run();
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals("Goal", notice.tickerText);
        assertNotNull(notice.sound);
        assertNotNull(notice.vibrate);
        // The change also updates the stored home score.
        assertEquals(2, JbApplication.scorelist.get("1_101").get("hscore"));
    }
}
