/*
 * The tests drive the browser through its menu bar and by swiping. They check which of the ring's
 * ten web view slots shows, which URL each slot holds, and JbApplication.Xaid, which the
 * assertions show following the shown slot. openFromScores must run first in each test, because it
 * launches the app and sets screen. The helpers hand links straight to a page's WebViewClient,
 * then let Host run the main thread until the effect lands.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: a ring of ten pages opened from the app's web links. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private MainScreen screen;

    private ViewFlipper ring() {
        return screen.findViewById(R.id.XuanPnl);
    }

    private GWebView page(int slot) {
        return (GWebView) ring().getChildAt(slot);
    }

    /** Starts the app and taps a web link on its scores page: the browser turns in. */
    private void openFromScores(String url) throws Exception {
        screen = Host.launch();
        MyWebView scores = Host.view(screen, 1);
        // Handing the link to the page's own WebViewClient does what a tap on it would do, so the
        // app's routing decides where it opens.
        Host.page(scores).getWebViewClient().shouldOverrideUrlLoading(scores, url);
        // Child 3 of the outer flipper with Xaid 0 means the browser is in and shows its first
        // slot.
        Host.waitFor(() -> Host.shown(screen) == 3 && JbApplication.Xaid == 0);
    }

    /** A link tapped in the page shown. */
    private void follow(String url) throws Exception {
        GWebView current = (GWebView) ring().getCurrentView();
        Host.page(current).getWebViewClient().shouldOverrideUrlLoading(current, url);
        // settle(0) still drains the main looper, so the new page is in its slot before the next
        // step.
        Host.settle(0);
    }

    private void bar(int id, int item) throws Exception {
        Host.choose(screen, id, item);
    }

    private void swipe(float fromX, float toX) throws Exception {
        long now = SystemClock.uptimeMillis();
        View page = ring().getCurrentView();
        // Down, move and up events at y 200, 20 ms apart, make one horizontal swipe. A swipe to
        // the right (50 to 300) steps back and a swipe to the left steps forward, as the asserts
        // below show.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 200, 0));
        Host.settle(0);
    }

    @Test
    public void linksOpenTheRingWhichStepsBackAndForthAndGoesHome() throws Exception {
        openFromScores("http://news.example/1");
        assertEquals("http://news.example/1", page(0).getUrl());
        // Pages 2 to 5 fill slots 1 to 4, so Xaid ends at 4.
        for (int i = 2; i <= 5; i++) {
            follow("http://news.example/" + i);
        }
        assertEquals(4, JbApplication.Xaid);
        assertEquals("http://news.example/5", ((GWebView) ring().getCurrentView()).getUrl());
        // On XmenuGrid, item 1 steps back one slot, 3 steps forward, 2 reloads, 4 opens the pop-up
        // panel and 0 goes home, as the assertions below show.
        bar(R.id.XmenuGrid, 1);
        assertEquals(3, ring().getDisplayedChild());
        swipe(50, 300);
        assertEquals(2, ring().getDisplayedChild());
        bar(R.id.XmenuGrid, 3);
        swipe(300, 50);
        assertEquals(4, ring().getDisplayedChild());
        bar(R.id.XmenuGrid, 3); // nothing further forward
        assertEquals(4, ring().getDisplayedChild());
        // The count is read before the tap, so reloads made earlier don't affect the check.
        int reloads = Host.page(page(4)).getReloadInvocations();
        bar(R.id.XmenuGrid, 2);
        assertEquals(reloads + 1, Host.page(page(4)).getReloadInvocations());

        bar(R.id.XmenuGrid, 4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.XmpopPnl).getVisibility());
        // The brightness is read before night mode, so the second tap must restore exactly this
        // value.
        float day = screen.getWindow().getAttributes().screenBrightness;
        // XmpopGrid item 1 toggles a 0.1 brightness and also closes the panel.
        bar(R.id.XmpopGrid, 1);
        assertEquals(0.1f, screen.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(View.GONE, screen.findViewById(R.id.XmpopPnl).getVisibility());
        bar(R.id.XmpopGrid, 1);
        assertEquals(day, screen.getWindow().getAttributes().screenBrightness, 0.001);

        bar(R.id.XmenuGrid, 0);
        Host.waitFor(() -> Host.shown(screen) == 1);
        assertTrue(JbApplication.IsMain);
    }

    @Test
    public void aSecondUseAfterHomeShowsItsOwnPageAndBackStopsAtIt() throws Exception {
        openFromScores("http://news.example/1");
        follow("http://news.example/2");
        follow("http://news.example/3");
        // Going home and then opening a new link must start again at slot 0, not carry on after
        // the three old pages.
        bar(R.id.XmenuGrid, 0);
        Host.waitFor(() -> Host.shown(screen) == 1);
        MyWebView scores = Host.view(screen, 1);
        Host.page(scores).getWebViewClient().shouldOverrideUrlLoading(scores, "http://news.example/9");
        Host.waitFor(() -> Host.shown(screen) == 3 && JbApplication.Xaid == 0);
        assertEquals("http://news.example/9", ((GWebView) ring().getCurrentView()).getUrl());
        follow("http://news.example/10");
        bar(R.id.XmenuGrid, 1);
        bar(R.id.XmenuGrid, 1);
        // Two steps back from slot 1 stop at slot 0, so the pages from the first visit can't be
        // reached.
        assertEquals(0, ring().getDisplayedChild());
    }

    @Test
    public void theRingWrapsAfterTenPagesAndKeepsNineStepsBack() throws Exception {
        openFromScores("http://news.example/0");
        // Page 0 goes in slot 0; pages 1 to 9 fill slots 1 to 9, and then the ring wraps: page 10
        // goes to slot 0 and page 11 to slot 1.
        for (int i = 1; i <= 11; i++) {
            follow("http://news.example/" + i);
        }
        assertEquals(1, JbApplication.Xaid);
        assertEquals("http://news.example/11", page(1).getUrl());
        assertEquals("http://news.example/10", page(0).getUrl());
        for (int i = 0; i < 10; i++) {
            bar(R.id.XmenuGrid, 1);
        }
        // nine steps back reach the oldest page the ring holds; the tenth does nothing
        assertEquals("http://news.example/2", ((GWebView) ring().getCurrentView()).getUrl());
        // Ten steps forward from page 2 stop at page 11, the newest page, in slot 1.
        for (int i = 0; i < 10; i++) {
            bar(R.id.XmenuGrid, 3);
        }
        assertEquals(1, JbApplication.Xaid);
        bar(R.id.XmenuGrid, 1);
        assertEquals(0, JbApplication.Xaid);
        // back from slot 0 to the oldest page, in slot 9, keeps the ring's place
        for (int i = 12; i <= 19; i++) {
            follow("http://news.example/" + i);
        }
        for (int i = 0; i < 9; i++) {
            bar(R.id.XmenuGrid, 1);
        }
        assertEquals(9, JbApplication.Xaid);
        assertEquals("http://news.example/9", ((GWebView) ring().getCurrentView()).getUrl());
        // Following a link from slot 9 wraps to slot 0, and one step back returns to slot 9.
        follow("http://news.example/20");
        bar(R.id.XmenuGrid, 1);
        assertEquals(9, ring().getDisplayedChild());
    }
}
