/*
 * Launches MainScreen as the launcher would and checks its first state: which flipper child shows,
 * the query each page is loaded with, the guide, RunMode and the running service. A second test
 * runs the page's own common.js in Rhino, with the bridge exposed, to show a finished page load
 * hides the spinner. A third, under a Chinese locale, checks that the ad banner is added and the
 * pages get that language.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.evrotia.advsdk.adview.AdView;

import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app starts from its launcher intent, through the splash to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartShowsScoresAndFollowPagesWithTheServiceRunning() throws Exception {
        MainScreen activity = Host.launch();

        // Index 1 is the second child; the splash has already given way.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.indexvf)).getDisplayedChild());
        ViewGroup pages = activity.findViewById(R.id.MainPnl);
        String scores = ((WebView) pages.getChildAt(1)).getUrl();
        assertTrue(scores, scores.startsWith("file:///android_asset/football/matches.shtml?Lang=en-us&Imei="));
        // The screen part accepts any digits, so the test does not depend on the emulated display
        // size.
        assertTrue(scores, scores.matches(".*&Screen=\\d+\\*\\d+&Sdk=35&Ver=1\\.6&Fid=101&lg=1"));
        assertTrue(((WebView) pages.getChildAt(0)).getUrl().startsWith("file:///android_asset/myfollow.shtml?Lang="));
        assertEquals(1, ((ViewFlipper) pages).getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainGuide).getVisibility());
        assertEquals(1, JbApplication.RunMode);
        assertNotNull(Host.service());
        // A single child means no ad view was appended to the layout.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.WholeLay)).getChildCount()); // no ad
    }

    @Test
    public void theLoadedPageHidesTheLoadingSpinner() throws Exception {
        MainScreen activity = Host.launch();
        activity.findViewById(R.id.MainGuide).performClick();
        View spinner = activity.findViewById(R.id.MainLoading);
        // Tapping the guide shows the loading spinner, which the page script must then hide.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // the scores page's script, as its onload runs it, with the bridge as window.WebApi
        Context script = Context.enter();
        try {
            // Level -1 makes Rhino interpret the script instead of compiling it to classes.
            script.setOptimizationLevel(-1);
            ScriptableObject page = script.initStandardObjects();
            // window points at the global scope itself, so window.WebApi and a bare WebApi reach
            // the same bridge.
            page.put("window", page, page);
            page.put("WebApi", page, Context.javaToJS(Host.bridge(activity), page));
            // common.js is evaluated first so that bar() is defined when the page line runs.
            script.evaluateReader(page, new InputStreamReader(activity.getAssets().open("common.js"), "UTF-8"),
                    "common.js", 1, null);
            // The source name and line number only label any script error.
            script.evaluateString(page, "bar('Football scores', true)", "matches.shtml", 9, null);
        } finally {
            // Pairs with Context.enter() on this thread, even if a script throws.
            Context.exit();
        }
        // The bridge posts its UI change to the main looper, so it has to run before the
        // visibility check.
        Host.settle(0);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleStartShowsTheAdBanner() throws Exception {
        MainScreen activity = Host.launch();
        ViewGroup whole = activity.findViewById(R.id.WholeLay);
        assertEquals(2, whole.getChildCount());
        assertTrue(whole.getChildAt(1) instanceof AdView);
        // The scores page, view 1, carries the locale's lowercased tag.
        assertTrue(Host.view(activity, 1).getUrl().contains("?Lang=zh-cn&"));
    }
}
