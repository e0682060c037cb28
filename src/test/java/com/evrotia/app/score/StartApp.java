package com.evrotia.app.score;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as Android would, writes the window to
 * target/screens/main.png and prints the address each web view loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainScreen activity = Host.launch();
        Host.settle(1000);
        Host.screenshot(activity.getWindow().getDecorView(), "target/screens/main.png");
        System.out.println("screen: target/screens/main.png");
        print("main", (ViewGroup) activity.findViewById(R.id.MainPnl));
        print("other", (ViewGroup) activity.findViewById(R.id.OtherPnl));
    }

    private static void print(String name, ViewGroup views) {
        for (int i = 0; i < views.getChildCount(); i++) {
            String url = ((WebView) views.getChildAt(i)).getUrl();
            if (url != null) {
                System.out.println(name + " view " + i + ": " + url);
            }
        }
    }
}
