/*
 * Drives MainScreen under Robolectric as a user would. Host launches the activity, picks grid
 * items, dispatches clicks and key events, and lets posted work run. Assertions then read views,
 * dialogs, toasts, started intents and JbApplication's static fields. Host.view takes indexes the
 * tests use as 0 to 3 for the bottom-menu pages, 4 and 5 for rank and chat, and -1 for the
 * separate page. Host.shown is 1 while the main panel shows and 2 while the other page covers it.
 * Page addresses and run scripts are recorded by PageWebViewShadow.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.score.ui.SpinnerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by start or launchWith, and read by every helper below, so a test must start the screen
     * before using them.
     */
    private MainScreen screen;

    /** Starts the app and taps the first-start guide away. */
    private MainScreen start() throws Exception {
        screen = Host.launch();
        screen.findViewById(R.id.MainGuide).performClick();
        return screen;
    }

    /**
     * Picks the i-th item of the bottom menu grid; index 4 toggles the tool panel rather than
     * loading a page.
     */
    private void menu(int i) throws Exception {
        Host.choose(screen, R.id.MenuGrid, i);
    }

    private void tool(int i) throws Exception {
        Host.choose(screen, R.id.ToolGrid, i);
    }

    /**
     * Settles after the click so any work the click posted has run before the test asserts.
     */
    private void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        Host.settle(0);
    }

    private void back() throws Exception {
        // Only a key-down event is sent, and it is enough for every back step these tests check.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle(0);
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private String url(int view) {
        return Host.view(screen, view).getUrl();
    }

    /**
     * Gives the last script run in that view, without its "javascript:" prefix.
     */
    private String lastScript(int view) {
        return Host.lastScript(Host.view(screen, view));
    }

    @Test
    public void bottomMenuLoadsEachPageForEachBallAndMovesTheHighlight() throws Exception {
        String[] pages = {"myfollow.shtml", "/matches.shtml", "/odds.shtml", "/leagues.shtml"};
        for (String ball : new String[] {"football", "basketball"}) {
            Common.SetCache(RuntimeEnvironment.getApplication(), "BallType", ball);
            start();
            // Walks from 3 down to 0, so the title checked after the loop belongs to menu 0. Page
            // 0 has one address for both balls, and the others take the ball as a path segment.
            for (int i = 3; i >= 0; i--) {
                menu(i);
                assertEquals(i, JbApplication.MenuFlag);
                assertEquals(i, ((ViewFlipper) screen.findViewById(R.id.MainPnl)).getDisplayedChild());
                assertTrue(url(i), url(i).contains(i == 0 ? pages[0] : ball + pages[i]));
                View item = ((GridView) screen.findViewById(R.id.MenuGrid)).getChildAt(i);
                AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams)
                        screen.findViewById(R.id.MenuSelImg).getLayoutParams();
                // The highlight image sits 4 pixels left of the chosen grid item.
                assertEquals(item.getLeft() - 4, at.x);
            }
            assertEquals("My follow", ((TextView) screen.findViewById(R.id.TopTitle)).getText());
        }
        // The screen from the basketball round is still in use, which is why the league search
        // panel is hidden here.
        menu(3);
        assertEquals("Leagues", ((TextView) screen.findViewById(R.id.TopTitle)).getText());
        assertEquals(View.GONE, visibility(R.id.SeaPnl)); // the search is for football only
        menu(2);
        assertEquals(View.VISIBLE, visibility(R.id.NavPnl));
        menu(4);
        assertEquals(View.VISIBLE, visibility(R.id.ToolPnl));
        // A second tap on item 4 closes the tool panel and leaves MenuFlag on the last page shown,
        // 2.
        menu(4);
        assertEquals(View.GONE, visibility(R.id.ToolPnl));
        assertEquals(2, JbApplication.MenuFlag);
    }

    @Test
    public void toolPanelOpensRankChatSettingsAndFeedback() throws Exception {
        start();
        menu(4);
        // Tool 0 loads rank into view 4 and closes the panel. Tool 1 loads chat into view 5 and
        // shows the chat button. Tools 2 and 3 open settings and feedback in the other page.
        tool(0);
        assertTrue(url(4).contains("football/rank.shtml?Lang="));
        assertEquals(View.GONE, visibility(R.id.ToolPnl));
        tool(1);
        assertTrue(url(5).contains("football/chatroom.shtml?Lang="));
        assertEquals(View.VISIBLE, visibility(R.id.ChatBonPnl));
        tool(2);
        assertEquals(2, Host.shown(screen));
        assertTrue(url(-1).startsWith("file:///android_asset/settings.html?Lang="));
        back();
        assertEquals(1, Host.shown(screen));
        tool(3);
        assertEquals(2, Host.shown(screen));
        assertEquals(View.VISIBLE, visibility(R.id.FeedPnl));
        assertEquals("Feedback", ((TextView) screen.findViewById(R.id.BTopTitle)).getText());
        assertEquals("GoScore version 1.6", ((TextView) screen.findViewById(R.id.FeedInfo)).getText());
        assertTrue(url(-1).startsWith("file:///android_asset/feedback-blank.html?Lang="));
        // The other page's top-left button returns to the main panel and hides the feedback panel.
        click(R.id.BTopLefBon);
        assertEquals(1, Host.shown(screen));
        assertEquals(View.GONE, visibility(R.id.FeedPnl));
    }

    @Test
    public void exitAsksThenSavesTheBallStopsTheServiceAndCloses() throws Exception {
        start();
        JbApplication.BallType = "basketball";
        tool(4);
        // The negative button of the exit dialog leaves the activity running.
        Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        tool(4);
        Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Polls until the activity is finishing and the service is gone, since both happen after
        // the tap returns.
        Host.waitFor(() -> screen.isFinishing() && Host.service() == null);
        assertEquals("basketball", Common.GetCache(screen, "BallType"));
        assertEquals(0, JbApplication.RunMode);
    }

    @Test
    public void refreshReloadsTheShownPage() throws Exception {
        start();
        click(R.id.TopRigBon);
        // The top-right button reloads the shown main page, view 1, whose address ends with
        // "&lg=0".
        assertTrue(url(1), url(1).endsWith("&lg=0"));
        menu(3);
        ((EditText) screen.findViewById(R.id.SeaEdCon)).setText("cup");
        click(R.id.SeaSubBon);
        int loads = Host.page(Host.view(screen, -1)).getReloadInvocations();
        // On the other page, the other top bar's right button reloads the page in place, so the
        // reload count rises by exactly one.
        click(R.id.BTopRigBon);
        assertEquals(loads + 1, Host.page(Host.view(screen, -1)).getReloadInvocations());
    }

    @Test
    public void backClosesTheToolsThenLeavesTheOtherPageThenAsksToExit() throws Exception {
        // Back first closes the tool panel, then leaves the other page for the main one, and only
        // then shows the exit dialog without finishing.
        start();
        menu(4);
        back();
        assertEquals(View.GONE, visibility(R.id.ToolPnl));
        assertEquals(1, Host.shown(screen));
        menu(4);
        tool(2);
        back();
        assertEquals(1, Host.shown(screen));
        assertTrue(JbApplication.IsMain);
        back();
        assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leagueSearchOpensTheKeywordsDetailAndNeedsAKeyword() throws Exception {
        start();
        menu(3);
        assertEquals(View.VISIBLE, visibility(R.id.SeaPnl));
        Button search = screen.findViewById(R.id.SeaSubBon);
        EditText keyword = screen.findViewById(R.id.SeaEdCon);
        // The search button is enabled only while the keyword field has text.
        assertFalse(search.isEnabled());
        keyword.setText("premier league");
        assertTrue(search.isEnabled());
        keyword.setText("");
        assertFalse(search.isEnabled());
        keyword.setText("premier league");
        click(R.id.SeaSubBon);
        assertEquals(2, Host.shown(screen));
        // The keyword is form-encoded into the query, so the space becomes "+".
        assertEquals("file:///android_asset/football/leaguedetail.shtml?keyword=premier+league", url(-1));
    }

    @Test
    public void chatSendsTheMessageEscapedWithTheReplyId() throws Exception {
        start();
        menu(4);
        tool(1);
        click(R.id.ChatTopBon);
        assertEquals(View.VISIBLE, visibility(R.id.ChatPnl));
        click(R.id.ChatTopBon);
        assertEquals(View.GONE, visibility(R.id.ChatPnl));
        // The page's ChatReplay call stores the reply id, fills the message with the reply name,
        // and opens the chat panel.
        Host.bridge(screen).ChatReplay("{\"ReplayID\":7,\"ReplayName\":\"@Bob \"}");
        Host.settle(0);
        assertEquals(View.VISIBLE, visibility(R.id.ChatPnl));
        EditText text = screen.findViewById(R.id.ChatEdCon);
        assertEquals("@Bob ", text.getText().toString());
        ((EditText) screen.findViewById(R.id.ChatEdUser)).setText("Ann");
        text.setText("@Bob say \"hi\"\\");
        click(R.id.ChatSubBon);
        // The sent message is escaped for a script string, so a quote becomes \" and a backslash
        // becomes \\. It is passed with the user name and reply id 7 to postMessage in view 5.
        // Sending closes the panel and resets ReplayID to 0.
        assertEquals("postMessage(\"Ann\",7,\"@Bob say \\\"hi\\\"\\\\\")", lastScript(5));
        assertEquals(View.GONE, visibility(R.id.ChatPnl));
        assertEquals(0, Host.bridge(screen).ReplayID);
    }

    @Test
    public void feedbackIsPostedToThePageAndShareOpensAChooser() throws Exception {
        start();
        menu(4);
        tool(3);
        // Submit stays disabled until the feedback text has content.
        assertFalse(screen.findViewById(R.id.FeedSubBon).isEnabled());
        ((EditText) screen.findViewById(R.id.FeedEdCon)).setText("Great \"app\"");
        ((EditText) screen.findViewById(R.id.FeedEdMob)).setText("555");
        click(R.id.FeedSubBon);
        // Content and mobile number go to postFeedback in the other page with quotes escaped, and
        // a "Submitted" toast follows.
        assertEquals("postFeedback(\"Great \\\"app\\\"\",\"555\")", lastScript(-1));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        click(R.id.FeedShareBon);
        // Share starts a chooser whose wrapped intent carries the app's share text resource.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.sharecontent_str), share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.FeedMoreAppBon);
        assertEquals(View.VISIBLE, visibility(R.id.FeedMoreAppBon));
    }

    @Test
    public void ballIconAndLeftSpinnerSwitchThePagesBall() throws Exception {
        start();
        click(R.id.TopLefImg);
        // Tapping the ball icon lists two balls with the first marked selected; choosing position
        // 1 switches to basketball and reloads the matches page for it.
        SpinnerDialog dialog = (SpinnerDialog) ShadowDialog.getLatestDialog();
        ListView balls = dialog.findViewById(R.id.SpListView);
        assertEquals(2, balls.getAdapter().getCount());
        assertTrue(((com.evrotia.app.score.uitl.CItem) balls.getAdapter().getItem(0)).IsSelected());
        balls.performItemClick(null, 1, 1);
        Host.settle(0);
        assertEquals("basketball", JbApplication.BallType);
        assertTrue(url(1), url(1).startsWith("file:///android_asset/basketball/matches.shtml?"));

        // The page's style data renames the options, and the button shows the text of the current
        // ball. An image name with no matching drawable does not stop the spinner from being set
        // up.
        Host.bridge(screen).LoadWebStyle("{\"TopPnl\":{\"TopLefSpn\":{\"Options\":["
                + "{\"Name\":\"football\",\"Text\":\"Soccer\",\"Value\":\"0\",\"Image\":\"football\"},"
                + "{\"Name\":\"basketball\",\"Text\":\"Hoops\",\"Value\":\"1\",\"Image\":\"no_such_image\"}]}}}");
        Host.settle(0);
        Button spinner = screen.findViewById(R.id.TopLefSpn);
        assertEquals("Hoops", spinner.getText());
        click(R.id.TopLefSpn);
        // Choosing item 0 sets football, relabels the button and reloads matches with "&lg=0".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.settle(0);
        assertEquals("football", JbApplication.BallType);
        assertEquals("Soccer", spinner.getText());
        assertTrue(url(1), url(1).startsWith("file:///android_asset/football/matches.shtml?"));
        assertTrue(url(1), url(1).endsWith("&lg=0"));
    }

    @Test
    public void pageGivenTopBarSetsTitleSelectorsAndNavButtons() throws Exception {
        start();
        WebApi bridge = Host.bridge(screen);
        // One style object sets the title, hides the refresh button with Visibility false, sets
        // the navigation title and chat user, and gives each navigation button a script that runs
        // in view 1.
        bridge.LoadWebStyle("{\"TopPnl\":{\"TopTitle\":{\"Text\":\"Premier\"},\"TopRigBon\":{\"Visibility\":false}},"
                + "\"NavPnl\":{\"NavTitle\":{\"Text\":\"12/15\"},\"NavLefBon\":{\"OnClick\":\"prevDay()\"},"
                + "\"NavRigBon\":{\"OnClick\":\"nextDay()\"},\"NavBackBon\":{\"OnClick\":\"today()\"}},"
                + "\"ChatPnl\":{\"UserName\":\"Ann\"}}");
        Host.settle(0);
        assertEquals("Premier", ((TextView) screen.findViewById(R.id.TopTitle)).getText());
        assertEquals(View.GONE, visibility(R.id.TopRigBon));
        assertEquals("12/15", ((TextView) screen.findViewById(R.id.NavTitle)).getText());
        assertEquals("Ann", ((EditText) screen.findViewById(R.id.ChatEdUser)).getText().toString());
        click(R.id.NavLefBon);
        assertEquals("prevDay()", lastScript(1));
        click(R.id.NavRigBon);
        assertEquals("nextDay()", lastScript(1));
        click(R.id.NavBackBon);
        assertEquals("today()", lastScript(1));
        // The navigation back button hides itself after running its script.
        assertEquals(View.GONE, visibility(R.id.NavBackBon));

        // A single-list selector preselects the option whose Value matches and labels the button
        // with its text. Choosing an option calls the OnSelected name with the quoted value.
        bridge.LoadWebStyle("{\"TopPnl\":{\"TopMidSpn\":{\"Options1\":[{\"Text\":\"All\",\"Value\":\"0\"},"
                + "{\"Text\":\"Live\",\"Value\":\"1\"}],\"Value\":\"1\",\"OnSelected\":\"pick\"}}}");
        Host.settle(0);
        Button middle = screen.findViewById(R.id.TopMidSpn);
        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals("Live", middle.getText());
        click(R.id.TopMidSpn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.settle(0);
        assertEquals("pick(\"0\")", lastScript(1));
        assertEquals("All", middle.getText());

        String[] names = "Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec".split(" ");
        StringBuilder months = new StringBuilder();
        for (int month = 1; month <= 12; month++) {
            months.append(month > 1 ? "," : "").append("{\"Text\":\"" + names[month - 1] + "\",\"Value\":\"" + month + "\"}");
        }
        // Options1, Options2 and Options3 make a three-list selector, which replaces the
        // single-list one. Its label joins the three texts with ":" and ends with a space,
        // starting from each list's first option.
        bridge.LoadWebStyle("{\"TopPnl\":{\"TopMidBon\":{\"Options1\":[{\"Text\":\"2024\",\"Value\":\"2024\"},"
                + "{\"Text\":\"2023\",\"Value\":\"2023\"}],\"Options2\":[" + months + "],"
                + "\"Options3\":[{\"Text\":\"04\",\"Value\":\"4\"},{\"Text\":\"05\",\"Value\":\"5\"}],\"OnSelected\":\"sel\"}}}");
        Host.settle(0);
        assertEquals(View.VISIBLE, visibility(R.id.TopMidBon));
        assertEquals(View.GONE, middle.getVisibility());
        Button three = screen.findViewById(R.id.TopMidBon);
        assertEquals("2024:Jan:04 ", three.getText());
        click(R.id.TopMidBon);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) choose.findViewById(R.id.SelList1)).performItemClick(null, 2, 2);
        ((ListView) choose.findViewById(R.id.SelList2)).performItemClick(null, 12, 12);
        ((ListView) choose.findViewById(R.id.SelList3)).performItemClick(null, 2, 2);
        Host.tap(choose, DialogInterface.BUTTON_POSITIVE);
        assertEquals("sel(\"2023,12,5\")", lastScript(1));
        assertEquals("2023:Dec:05 ", three.getText());
        // a page that gives no third list: the selector still opens and answers
        bridge.LoadWebStyle("{\"TopPnl\":{\"TopMidBon\":{\"Options1\":[{\"Text\":\"2022\",\"Value\":\"2022\"}],"
                + "\"Options2\":[{\"Text\":\"Mar\",\"Value\":\"3\"}],\"OnSelected\":\"sel\"}}}");
        Host.settle(0);
        click(R.id.TopMidBon);
        Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(lastScript(1), lastScript(1).startsWith("sel(\"2022,3,"));
    }

    @Test
    public void pageLinksOpenMenuPagesInTheMainViewAndOthersInTheOtherView() throws Exception {
        start();
        MyWebView scores = Host.view(screen, 1);
        // A link the main view would follow is routed by address. The live preview opens unchanged
        // in the other page, while the chat address switches the main panel to view 5 with
        // MenuFlag 6.
        Host.page(scores).getWebViewClient().shouldOverrideUrlLoading(scores,
                "file:///android_asset/football/livepreview.shtml?liveid=5&slid=9");
        Host.settle(0);
        assertEquals(2, Host.shown(screen));
        assertEquals("file:///android_asset/football/livepreview.shtml?liveid=5&slid=9", url(-1));
        Host.page(scores).getWebViewClient().shouldOverrideUrlLoading(scores,
                "file:///android_asset/football/chatroom.shtml?x=1");
        Host.settle(0);
        assertEquals(1, Host.shown(screen));
        assertEquals(6, JbApplication.MenuFlag);
        assertEquals("file:///android_asset/football/chatroom.shtml?x=1", url(5));
    }

    /** Starts the app from its launcher intent carrying an address, as a notice's tap does. */
    private void launchWith(String goUrl) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evrotia.app.score");
        screen = Host.start(launch.putExtra("GoUrl", goUrl));
    }

    @Test
    public void launchOrNewIntentWithAnAddressOpensThatPage() throws Exception {
        // The address is relative and mixed case. It opens in the other page lower-cased under the
        // asset root, with "&Lang=" appended after its query, and the refresh button is shown.
        launchWith("football/LivePreview.shtml?liveid=12&slid=3");
        assertEquals(2, Host.shown(screen));
        assertTrue(url(-1), url(-1).startsWith(
                "file:///android_asset/football/livepreview.shtml?liveid=12&slid=3&Lang="));
        assertEquals(View.VISIBLE, visibility(R.id.BTopRigBon));
        int loads = Host.page(Host.view(screen, -1)).getReloadInvocations();
        click(R.id.BTopRigBon);
        assertEquals(loads + 1, Host.page(Host.view(screen, -1)).getReloadInvocations());
        // A widget intent for an odds address goes to main view 2 with MenuFlag 2, because it is a
        // menu page.
        Intent widget = new Intent(screen, MainScreen.class).putExtra("From", "Widget")
                .putExtra("BallType", "basketball").putExtra("GoUrl", "basketball/odds.shtml");
        Host.newIntent(widget);
        assertEquals(1, Host.shown(screen));
        assertEquals(2, JbApplication.MenuFlag);
        assertTrue(url(2), url(2).startsWith("file:///android_asset/basketball/odds.shtml?Lang="));
        // a remote page gets no bridge; the app's own page has it again
        Host.newIntent(new Intent(widget).putExtra("GoUrl", "http://news.example/live"));
        assertTrue(url(-1), url(-1).startsWith("http://news.example/live?Lang="));
        assertEquals(null, Host.page(Host.view(screen, -1)).getJavascriptInterface("WebApi"));
        Host.newIntent(new Intent(widget).putExtra("GoUrl", "football/livepreview.shtml?liveid=4"));
        assertEquals(2, Host.shown(screen));
        assertTrue(url(-1), url(-1).startsWith("file:///android_asset/football/livepreview.shtml?liveid=4&Lang="));
        assertEquals(Host.bridge(screen), Host.page(Host.view(screen, -1)).getJavascriptInterface("WebApi"));
    }

    @Test
    public void launchWithTheChatAddressOpensTheChatPage() throws Exception {
        // The chat address does not use the other page; it selects the chat view in the main panel
        // with MenuFlag 6.
        launchWith("football/chatroom.shtml");
        assertEquals(1, Host.shown(screen));
        assertEquals(6, JbApplication.MenuFlag);
        assertTrue(url(5), url(5).startsWith("file:///android_asset/football/chatroom.shtml?Lang="));
    }

    @Test
    public void noNetworkOffersSettingsAndRetryAndAPageErrorOffersRetry() throws Exception {
        start();
        // With no networks reported, choosing a page shows "Network error", whose positive button
        // opens the wireless settings.
        Host.networks();
        menu(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network error", shadowOf(dialog).getTitle());
        Host.tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());
        Host.networks(Host.network("WIFI", null, NetworkInfo.State.CONNECTED));
        MyWebView odds = Host.view(screen, 2);
        int loads = Host.page(odds).pages.size();
        // A load error shows the error message, and confirming loads the odds page once more.
        Host.page(odds).getWebViewClient().onReceivedError(odds, -2, "failed", odds.getUrl());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.errormsg_str), shadowOf(dialog).getMessage());
        Host.tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(loads + 1, Host.page(odds).pages.size());
        assertTrue(odds.getUrl().contains("football/odds.shtml"));
        // an error on the other page blanks and retries that page, not the main one
        menu(4);
        tool(2);
        MyWebView settings = Host.view(screen, -1);
        loads = Host.page(odds).pages.size();
        int settingsLoads = Host.page(settings).pages.size();
        // An error on the settings page reloads only that page; the odds view's load count stays
        // the same.
        Host.page(settings).getWebViewClient().onReceivedError(settings, -2, "failed", settings.getUrl());
        Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(settingsLoads + 1, Host.page(settings).pages.size());
        assertTrue(settings.getUrl(), settings.getUrl().startsWith("file:///android_asset/settings.html?"));
        assertEquals(loads, Host.page(odds).pages.size());
    }
}
