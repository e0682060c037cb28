/*
 * Opens every page the app can build and checks that each address names a file in its assets.
 * Addresses are gathered from the pages lists that PageWebViewShadow records on each WebView under
 * MainPnl and OtherPnl. They come from three sources: a widget tap, all four menu and tool items
 * for each ball, and a football league search. Each ball round starts a fresh process, so static
 * state from the previous round does not carry over. The check needs more than 20 addresses, so
 * the gathering itself cannot silently fail.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every page address the app builds is a page in its assets. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Reads every child of both panels as a WebView, so the panels must hold only WebViews.
     */
    private static void collect(Activity screen, List<String> urls) {
        for (int id : new int[] {R.id.MainPnl, R.id.OtherPnl}) {
            ViewGroup views = screen.findViewById(id);
            for (int i = 0; i < views.getChildCount(); i++) {
                urls.addAll(Host.page((WebView) views.getChildAt(i)).pages);
            }
        }
    }

    @Test
    public void menusToolsSearchWidgetAndNoticesOpenPagesThatExist() throws Exception {
        List<String> urls = new ArrayList<String>();
        // the widget's tap opens the live preview of a match, as the notices do
        Host.server();
        Host.stored(WidgetTest.FOLLOWS);
        int widget = Host.placeWidget();
        // Waits until the widget shows its first entry, since its tap needs loaded follows before
        // it opens a live preview.
        Host.waitFor(() -> Host.text(Host.widget(widget), R.id.WgConTex).equals("1/4"));
        Host.widget(widget).findViewById(R.id.WgBody).performClick();
        Host.settle(0);
        collect(Host.opened(), urls);

        for (String ball : new String[] {"football", "basketball"}) {
            Common.SetCache(RuntimeEnvironment.getApplication(), "BallType", ball);
            // The ball is cached before the new process and launch so the screen starts with that
            // ball.
            Host.newProcess();
            MainScreen screen = Host.launch();
            for (int i = 0; i < 4; i++) {
                Host.choose(screen, R.id.MenuGrid, i);
            }
            for (int i = 0; i < 4; i++) {
                Host.choose(screen, R.id.ToolGrid, i);
            }
            collect(screen, urls);
        }
        // the league search, for football
        Common.SetCache(RuntimeEnvironment.getApplication(), "BallType", "football");
        Host.newProcess();
        MainScreen screen = Host.launch();
        Host.choose(screen, R.id.MenuGrid, 3);
        ((EditText) screen.findViewById(R.id.SeaEdCon)).setText("cup");
        screen.findViewById(R.id.SeaSubBon).performClick();
        Host.settle(0);
        collect(screen, urls);
        assertTrue(urls.size() > 20);
        for (String url : urls) {
            // Drops the asset prefix and everything from "?" on, leaving the asset path to open.
            String path = url.replace("file:///android_asset/", "").replaceAll("\\?.*", "");
            try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open(path)) {
                // Opening fails on a missing file, and the check needs a non-empty file whose
                // first byte is not zero.
                assertTrue(url, page.read() > 0);
            }
        }
    }
}
