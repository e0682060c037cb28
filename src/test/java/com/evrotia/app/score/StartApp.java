/*
 * Runs the whole app once as a demonstration rather than a check: it places the widget, launches
 * the main screen, and prints and screenshots what both show. NATIVE graphics mode makes the
 * screenshots hold real rendered pixels. The widget's text is read before the live change, then
 * again once it differs or a 60 s budget counted from placement runs out. A timeout is caught, so
 * the run always ends with both screenshots and the final texts.
 */
package com.evrotia.app.score;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README). With the score server stand-in running and the follows of
 * stubs/server/data/follows.json stored, it places the widget, launches the app as Android would,
 * writes target/screens/main.png and widget.png, and prints the address each web view loaded and
 * the widget's texts, before and after a live change (stubs/server/data/changes.json, its file
 * time set to now) reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        Host.stored(new String(Files.readAllBytes(Paths.get("stubs/server/data/follows.json")), "UTF-8"));
        // Anchors the 60 s budget that the final wait measures against.
        long placed = System.currentTimeMillis();
        int widget = Host.placeWidget();
        // The first load is over when the counter holds a slash and the middle line no longer
        // shows the loading string.
        Host.waitFor(() -> Host.text(Host.widget(widget), R.id.WgConTex).contains("/")
                && !Host.text(Host.widget(widget), R.id.WgMLefTex).equals(
                        Host.service().getString(R.string.wgloading_str)));
        // Kept so the later wait can tell when any widget text has changed.
        String first = print(widget, "widget");
        // a live change arrives: the feed answers changes.json when its file time is newer
        new File("stubs/server/data/changes.json").setLastModified(System.currentTimeMillis());

        MainScreen activity = Host.launch();
        // Gives the pages a second to load before the screenshot.
        Host.settle(1000);
        Host.screenshot(activity.getWindow().getDecorView(), "target/screens/main.png");
        System.out.println("screen: target/screens/main.png");
        print("main", (ViewGroup) activity.findViewById(R.id.MainPnl));
        print("other", (ViewGroup) activity.findViewById(R.id.OtherPnl));

        // the service's timer first runs 20 s after it started, then every 10 s: it fetches the
        // change, and its next run redraws the widget
        System.out.println("waiting for the live change to reach the widget (about 30 s)");
        try {
            // Waits only for the budget's remainder, clamped at zero; if 25 s have passed since
            // placement, it waits at most 35 s.
            Host.waitFor(() -> !texts(widget).equals(first), Math.max(0, placed + 60000 - System.currentTimeMillis()));
        } catch (AssertionError timedOut) {
            System.out.println("no change reached the widget within 60 s");
        }
        print(widget, "widget after the live change");
        Host.screenshot(Host.widget(widget), "target/screens/widget.png");
        System.out.println("widget screen: target/screens/widget.png");
    }

    /**
     * Every child is cast to WebView; a view that never loaded has a null URL and is skipped.
     */
    private static void print(String name, ViewGroup views) {
        for (int i = 0; i < views.getChildCount(); i++) {
            String url = ((WebView) views.getChildAt(i)).getUrl();
            if (url != null) {
                System.out.println(name + " view " + i + ": " + url);
            }
        }
    }

    private static String print(int widget, String name) {
        String texts = texts(widget);
        System.out.print(name + ":\n" + texts);
        return texts;
    }

    private static String texts(int widget) {
        View view = Host.widget(widget);
        // One array per widget line: league, right text and counter on top, then the home row,
        // then the guest row.
        int[][] rows = {{R.id.WgTLefTex, R.id.WgTRigTex, R.id.WgConTex}, {R.id.WgMLefTex, R.id.WgMRigTex},
            {R.id.WgBLefTex, R.id.WgBRigTex}};
        StringBuilder texts = new StringBuilder();
        for (int[] row : rows) {
            StringBuilder line = new StringBuilder("  ");
            for (int id : row) {
                line.append(Host.text(view, id)).append("  ");
            }
            // Trailing blanks are trimmed, so "  A  B  " becomes "  A  B" and empty trailing cells
            // leave the comparison unchanged.
            texts.append(line.toString().replaceAll("\\s+$", "")).append('\n');
        }
        return texts.toString();
    }
}
