/*
 * Main activity of a sports-score client that shows local asset pages in WebViews and switches
 * between two areas: six menu pages held in MainPnl, and one secondary view (otherView) for every
 * other page. onCreate starts SplashLoading, whose thread runs AppInit and then posts message 1
 * (Init builds views, listeners, WebViews and menus). The thread waits for the views, loads the
 * start URL on the UI thread, and finally posts message 2 (LoadView). Navigation state lives in
 * the static JbApplication fields MenuFlag, PrevFlag, MyFlag, IsMain, IsLoading and BallType,
 * which almost every method reads. Link clicks go through shouldOverrideUrlLoading into
 * CheckVieLoad, which picks the area and posts message 3 or 4 so that handleMessage calls
 * ChangeView. Exit saves the ball type, then Dispose releases the views and moves reusable cache
 * rows aside.
 */
package com.evrotia.app.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.advsdk.adview.AdLoadView;
import com.evrotia.advsdk.adview.AdView;
import com.evrotia.advsdk.adview.ViewPattern;
import com.evrotia.app.score.ui.MyAnimation;
import com.evrotia.app.score.ui.SpinnerDialog;
import com.evrotia.app.score.uitl.CItem;
import com.evrotia.goads.AdHttpAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainScreen extends Activity implements Handler.Callback {

    public static final String TAG = "ScoreMainScreen";
    /**
     * Alias of this, so anonymous listeners and dialogs can reach the activity without writing
     * MainScreen.this.
     */
    final Activity context = this;
    /**
     * Relative start page; AppInit prefixes the asset scheme, appends webparam and "&lg=1", and
     * swaps "football" for the saved ball type.
     */
    private String HomeURL = "football/matches.shtml";
    /**
     * Target page taken from the launching intent's "GoUrl" extra, lowercased; empty means start
     * on HomeURL instead.
     */
    private String GoUrl = "";

    private String SysLang = ""; // 系统语言
    private String phoneimei = ""; // 手机uid
    /**
     * Query string built once in AppInit, always starting with "?"; it is appended to every local
     * page. When the target already has a query, its "?" becomes "&", so "a.shtml?x=1" becomes
     * "a.shtml?x=1&Lang=...".
     */
    private static String webparam = ""; // 地址参数
    /**
     * Default download address and name for the update button; loadVerAsyncTask overwrites both
     * when the version reply has exactly three fields.
     */
    private String apkurl = "http://score.example/GoScore.apk"; // 默认apk应用网址
    private String seaname = "GoScore"; // 默认apk应用中文名
    private RelativeLayout BodyBgPnl, SeaPnl, SeaBomPnl, ToolPnl, TopPnl;
    private FrameLayout MenuPnl, OtherPnl;
    private Button FeedSubBon, NavBackBon, TopMidSpn, TopLefSpn, TopMidBon, TopLefBon;
    private ImageButton TopRigBon, BTopRigBon;
    private TextView TopTitle, BTopTitle;
    private GridView MenuGrid, ToolGrid;
    private EditText SeaEdCon, FeedEdCon, FeedEdMob, ChatEdCon;
    private EditText ChatEdUser;
    private Button SeaSubBon, FeedShareBon, FeedMoreAppBon, ChatSubBon, ChatSelBon;
    private TextView FeedInfo;
    private ImageView TopLefImg, VerUpdimg;
    private Button VerUpBon, LiveInBon;
    private ImageView guideview, MenuSelImg;

    private ImageButton ChatTopBon;

    private RelativeLayout LivePnl, ChatPnl, ChatBonPnl, NavPnl, SplashScreen, FeedPnl;
    private ViewFlipper MainPnl, IndexVf;

    /**
     * Six page views, indexed 0 to 5. MenuFlag 0-3 use the same index, while MenuFlag 5 and 6 use
     * index 4 and 5, because menu slot 4 ("more") has no page. Static and volatile because the
     * splash thread polls it.
     */
    private static volatile MyWebView[] webView = null; // 返回内容-数组，启动线程也读取
    /**
     * Secondary view, created with vid 10, that shows every page that is not one of the six menu
     * pages.
     */
    private static volatile MyWebView otherView = null; // 其他页面视图
    /**
     * Set in AppInit when the language string contains "us" or "ca"; DefLefSpn then labels
     * football as "Soccer".
     */
    public static boolean IsUs = false; // 判断英文还是美国

    private ProgressBar MainProgBar, WebProgBar, BWebProgBar; // 进度条
    private isLoadDataListener loadLisneter;// 加载菜单完成事件
    private isVerLoadDataListener VerloadLisneter;// 版本监听

    private static String AppVer = ""; // 加入全局变量来获取版本
    /**
     * Reset in AppInit: false when the language contains "zh", true otherwise; it selects the ad,
     * guide image, live-panel and update behaviour.
     */
    public boolean IsEng = true;
    /**
     * Guard that keeps CheckNetWork from stacking a second network dialog while one is open; both
     * dialog buttons clear it.
     */
    public boolean IsNerr = false; // 是否有网络对话框

    public boolean IsTool = false;
    private static String NewVer = ""; // 存放最新版本

    private boolean IsApp = true;// 是否取消跳转
    /**
     * Cleared when a followed URL contains "rbd=0". While cleared, the next load hides the refresh
     * button, and progress 100 sets it back to true.
     */
    private boolean IsRbd = true; // 是否使用普通刷新按钮
    /**
     * True while the new-user guide image is shown; it keeps the main progress bar from appearing
     * over the guide.
     */
    private boolean IsLogo = false; // 是否显示加载logo
    private MyAnimation myanimation;

    /**
     * Set by CheckLiveId from a "slid=" parameter; IsLive is consumed, and reset, the next time
     * the secondary area shows the live panel.
     */
    private String LiveId = ""; // 直播的id
    private boolean IsLive = false; // 是否有直播
    private WebApi webapi = null; // WEB接口接口
    private UpdateReceiver receiver = null; // 广播监听

    private static Browser browser = null; // 文件上传

    /**
     * Page counter for the secondary area: ChangeView(false) and LoadView set it to 1,
     * ChangeView(true) resets it to 0, and CheckVieLoad increments it per page loaded into
     * otherView.
     */
    private int goi = 0;

    private AdView adview = null;

    /**
     * Ad bar size in pixels for LinearLayout params; -1 is MATCH_PARENT, so the bar takes the full
     * width and a fixed height.
     */
    private int adw = -1;
    private int adh = 80;
    /**
     * Screen width from Common.GetW, used to scale a 4-pixel offset per 320 pixels of width: a
     * 480-pixel screen gives 4*480/320 = 6.
     */
    private static int MySw = 0;

    /**
     * One-shot permission for MainProgBar to appear on the next progress callback below 100. User
     * navigation sets it, and the progress handler clears it once the bar is shown.
     */
    private boolean IsShow = false; // 控制加载是否需要

    private LinearLayout WholeLay; // Relative整个主页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        // The window background is set before any WebView exists, so the screen is not blank while
        // the splash thread works.
        Drawable drawable = this.getResources().getDrawable(R.drawable.webbg);
        this.getWindow().setBackgroundDrawable(drawable);

        // Ads run only when JbApplication is not in English mode; any failure from the ad SDK is
        // swallowed so startup continues.
        if (!JbApplication.IsEng) {
            try {
                AdLoadView.showAdv(this, null, 1, "", context.getString(R.string.appid));
            } catch (Exception ex) {
            }
        }

        // The handler must exist before SplashLoading starts, because the splash thread posts
        // messages 1 and 2 to it; it was created on the UI thread, so handleMessage runs there.
        mHandler = new Handler(this);
        SplashLoading();
    }

    /**
     * 添加广告条
     */
    private void ShowAd() {
        if (JbApplication.IsEng) {
            return; // 广告只在中文环境显示，与 onCreate、LoadView 一致
        }
        try {
            // The first call creates the ad bar and appends it to WholeLay under the content.
            // Later calls only restore the size that RemoveAd set to zero. WholeLay exists only
            // after ViewInit, so calls before Init fail inside the swallowed catch.
            if (adview == null) {
                adview = new AdView(this);
                adview.setAppID(context.getString(R.string.appid));
                adview.setViewPattern(ViewPattern.BottonClose);
                // Screens wider than 320 pixels get an 80-pixel bottom margin, smaller ones 54.
                if (Common.GetW(context) > 320) {
                    adview.setBottomMargins(80);
                } else {
                    adview.setBottomMargins(54);
                }
                WholeLay.setOrientation(LinearLayout.VERTICAL);

                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(adw, adh);

                WholeLay.addView(adview, params);

                adview.init();
            } else {
                ViewGroup.LayoutParams params = adview.getLayoutParams();
                params.width = adw;
                params.height = adh;
                adview.setLayoutParams(params);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 关闭广告条
     */
    private void RemoveAd() {
        try {
            if (adview != null) {
                // The bar is collapsed to 0x0 instead of being removed, so ShowAd's else branch
                // can bring it back without running init again.
                ViewGroup.LayoutParams params = adview.getLayoutParams();
                params.width = 0;
                params.height = 0;
                adview.setLayoutParams(params);
            }
        } catch (Exception ex) {

        }
    }

    // ===============APP控制=====================//

    class loadGridAsyncTask extends AsyncTask<Integer, Integer, Object> {

        private int poindex;

        public loadGridAsyncTask(int positionindex) {
            poindex = positionindex; // 要更新列表项的id
        }

        @Override
        protected Object doInBackground(Integer... params) {
            // Polls every 100 ms for up to 8000 ms (80 polls) until MenuGrid has laid-out
            // children, because MenuReflash positions the selector from child bounds;
            // onPostExecute then runs the listener on the UI thread whether or not children
            // appeared.
            int MenuTime = 8000;
            int WaitTime = 0;
            try {
                while (MenuGrid.getChildCount() == 0 && WaitTime < MenuTime) {
                    WaitTime += 100;
                    Thread.sleep(100);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object v) {
            // MenuLoad sets this listener before starting the task, so it is non-null here in the
            // normal flow.
            if (loadLisneter != null) {
                loadLisneter.loadComplete();
            }
        }
    }

    class loadVerAsyncTask extends AsyncTask<Integer, Integer, Object> {

        private int poindex;

        public loadVerAsyncTask(int positionindex) {
            poindex = positionindex; // 要更新列表项的id
        }

        @Override
        protected Object doInBackground(Integer... params) {
            int isok = 0;

            // Runs the network request off the UI thread. The reply must have three fields
            // separated by "|" or "#": for "2.1|u|n", replacing "|" gives "2.1#u#n", which splits
            // into three parts and sets NewVer, apkurl and seaname. Any other count leaves the
            // defaults.
            String MyRs = GetVerInfo();
            if (MyRs != null && !MyRs.equals("")) {
                String[] UpInfoArr = MyRs.replace("|", "#").split("#");
                if (UpInfoArr.length == 3) {
                    NewVer = UpInfoArr[0];
                    apkurl = UpInfoArr[1];
                    seaname = UpInfoArr[2];
                    isok = 1;
                }
            }
            // The result code is not read by onPostExecute; the listener checks NewVer itself.
            return isok;
        }

        @Override
        protected void onPostExecute(Object v) {
            if (VerloadLisneter != null) {
                VerloadLisneter.loadComplete();
            }
        }
    }

    /**
     * 初始化应用
     */
    public void AppInit() {

        // Runs on the splash thread before Init, so it only computes strings and static state and
        // touches no views.
        SysLang = Common.getLang(context);
        phoneimei = Common.getUserId(context);

        // The "my" prefix puts any match at index 2 or later, so the "> 0" tests below also catch
        // codes at the start: "en_US" becomes "myen_us", where "us" is at 5, so IsUs is set;
        // "zh_CN" contains "zh", so IsEng is false.
        String MyLang = ("my" + SysLang).toLowerCase();
        if (MyLang.indexOf("zh") < 0) {
            IsEng = true;
            if (MyLang.indexOf("us") > 0 || MyLang.indexOf("ca") > 0) {
                IsUs = true;
            }
        } else {
            IsEng = false;
        }

        // AppVer is static, so the version string is read once per process and reused by
        // GetVerInfo and CheckAppVer.
        if (AppVer.equals("")) {
            AppVer = Common.Version(context);
        }
        String fid = JbApplication.FromId;
        // 网页地址参数
        webparam = "?Lang=" + SysLang + "&Imei=" + phoneimei + "&Screen="
                + Common.GetScreen(context) + "&Sdk=" + Build.VERSION.SDK + "&Ver="
                + AppVer + "&Fid=" + fid;

        // 首页地址
        HomeURL = "file:///android_asset/" + HomeURL + webparam + "&lg=1";
        MySw = Common.GetW(context);
        // 全局数据初始化
        JbApplication.activity = context;
        JbApplication.ChangeMode(1); // 修改应用模式
        JbApplication.StartService(); // 启动服务

        // 读取当前是否ROOT
        if (JbApplication.IsRoot) {
            String myroot = Common.GetCache(context, "AppRoot");
            if (!myroot.equals("") && myroot.equals("0")) {
                JbApplication.IsRoot = false;
            }
        }
        // Moves the cache rows that ClearCache saved at the last exit back into the WebView cache
        // database before any WebView is created.
        if (JbApplication.IsRoot) {
            readcache(); // 取回上次退出时保留的页面缓存
        }

        // 判断是否为新用户
        if (JbApplication.IsNewUser) {
            String MyNewUser = Common.GetCache(context, "NewUser");
            if (!MyNewUser.equals("")) {
                JbApplication.IsNewUser = false;
            }
        }

        // 获取当前球名
        String myball = Common.GetCache(context, "BallType");
        if (myball != null && !myball.equals("")) {
            JbApplication.BallType = myball;
        }

        // 开始截取跳转参数
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle mBund = intent.getExtras();
                if (mBund != null) {

                    myball = mBund.getString("BallType");
                    if (myball != null && !myball.equals("")) {
                        JbApplication.BallType = myball;
                    }
                    // 截取当前跳转地址
                    GoUrl = mBund.getString("GoUrl").toLowerCase();
                    if (GoUrl == null) {
                        GoUrl = "";
                    }
                    if (!GoUrl.equals("")) {
                        int flag = ChangeInFlag(GoUrl);
                        if (flag > -1) {
                            JbApplication.IsMain = true;
                        } else {
                            JbApplication.IsMain = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        // 截取完成
        // 判断当前球名是否为足球
        if (!JbApplication.BallType.equals("football") && !JbApplication.BallType.equals("")) {

            HomeURL = HomeURL.replace("football", JbApplication.BallType);
        }
        // 更新缓存版本
        int MyVerid = Common.VerId(context);
        if (JbApplication.VerId == 0) {
            String verid = Common.GetCache(context, "VerId");
            if (!verid.equals("")) {
                JbApplication.VerId = Integer.parseInt(verid);
            } else {
                // 首次启动保存当前版本
                Common.SetCache(context, "VerId", String.valueOf(MyVerid));
            }
        }
        if (MyVerid > 0 && JbApplication.VerId > 0) {
            if (JbApplication.VerId != MyVerid) {
                JbApplication.VerId = MyVerid;
                ClearAllCache();
                Common.SetCache(context, "VerId", String.valueOf(JbApplication.VerId));
            }
        }

        // 添加广播
        startreceiver();
    }

    // 监听MSG信息
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action calls webapi, which exists only after WebViewLoad; a broadcast arriving
            // earlier throws, and the exception is swallowed.
            try {
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    if (action != null) {
                        if (action.equals("closeservice")) {
                            webapi.StopWgService();
                        } else if (action.equals("openservice")) {
                            webapi.StartWgService();
                        } else if (action.equals("upwebjson")) {
                            webapi.UpWebJson();
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 启动广播监听器
     */
    private void startreceiver() {
        // The null check makes repeated calls register only one receiver.
        if (receiver == null) {
            try {
                receiver = new UpdateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.evrotia.app.score.msg");
                registerReceiver(receiver, filter);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 关闭广播监听
     */
    private void stopreceiver() {
        // Dispose and onDestroy both call this; setting receiver to null makes the second call do
        // nothing instead of unregistering twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private Handler mHandler;

    @Override
    public boolean handleMessage(Message msg) {
        // Messages 1 and 2 come from the splash thread, 3 and 4 from CheckVieLoad; all of them
        // touch views, which is why they go through this main-thread handler.
        switch (msg.what) {
            case 1:
                Init();
                break;
            case 2:
                LoadView();
                break;
            case 3:
                ChangeView(true);
                break;
            case 4:
                ChangeView(false);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing
        // here.
        return false;
    }

    /**
     * 初始化程序
     */
    private void SplashLoading() {
        // The thread works in order: AppInit, post Init, wait until Init has created the views,
        // load the start page once, wait for the first page to finish, then post LoadView.
        Thread SplashTread = new Thread() {
            @Override
            public void run() {
                boolean isload = false;
                try {
                    AppInit(); // 应用程序初始化
                    Message msg = new Message();// 创建消息
                    msg.what = 1;
                    mHandler.sendMessage(msg);

                    int waited = 0;
                    // The loop ends when onProgressChanged clears IsLoading at progress 100, or
                    // after 5000 ms; time is counted only while IsLoading is still true.
                    while (JbApplication.IsLoading && waited < 5000) {
                        Thread.yield(); // 线程让步，重新把CPU资源给此线程
                        if (!isload) {
                            // The views are built by Init on the UI thread, so this check is
                            // repeated until they exist, and the start page is posted only once
                            // through isload.
                            if (webView != null && otherView != null) {
                                // 视图只能在主线程中操作
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (GoUrl.equals("")) {
                                            JbApplication.IsMain = true;
                                            JbApplication.ChangeFlag(1);
                                            MyLoadUrl(HomeURL); // 加载首页
                                        } else {
                                            if (GoUrl.indexOf("?") > 0) {
                                                // Same rule as in onNewIntent: webparam is joined
                                                // with "&" when the target already has a query, and
                                                // relative targets get the asset prefix.
                                                GoUrl += webparam.replace("?", "&");
                                            } else {
                                                GoUrl += webparam;
                                            }
                                            if (GoUrl.indexOf("http://") < 0
                                                    && GoUrl.indexOf("file://") < 0) {
                                                GoUrl = "file:///android_asset/" + GoUrl;
                                            }
                                            // AppInit set IsMain from ChangeInFlag: menu pages
                                            // load into their pager slot, other pages into
                                            // otherView with MenuFlag 10.
                                            if (JbApplication.IsMain) {
                                                MyLoadUrl(GoUrl); // 加载自定义地址
                                            } else {
                                                CheckLiveId(GoUrl);
                                                JbApplication.ChangeFlag(10);
                                                otherView.loadUrl(GoUrl);
                                            }
                                        }
                                        // When the start page is not "my follow", that page is
                                        // still loaded into webView[0] with isplay false, so it is
                                        // ready without being shown.
                                        if (JbApplication.MenuFlag != 0) {
                                            MyLoadUrl(false, 0, "file:///android_asset/myfollow.shtml"
                                                    + webparam);// 刷新我的足球
                                        }
                                    }
                                });
                                isload = true;
                            }
                        }
                        sleep(100);
                        if (JbApplication.IsLoading) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    JbApplication.IsLoading = false;
                    Message msg = new Message();// 创建消息
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            }
        };

        SplashTread.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null) {
                Bundle mBund = intent.getExtras();
                if (mBund != null) {
                    // A notification carries only "GoUrl"; it is treated like a widget launch so
                    // both use the same routing.
                    String From = mBund.getString("From"); // 判断是通过Wiget跳转过来
                    if (From == null && mBund.getString("GoUrl") != null) {
                        From = "Widget"; // 通知同样带着跳转地址
                    }
                    if (From != null) {
                        if (From.equals("Widget")) {

                            // 截取当前跳转地址
                            String myball = mBund.getString("BallType");
                            if (myball != null && !myball.equals("")) {
                                JbApplication.BallType = myball;
                            }
                            // The target is completed like the splash path: the query is joined,
                            // the asset prefix added, then ChangeInFlag decides between a menu
                            // page and otherView.
                            GoUrl = mBund.getString("GoUrl").toLowerCase();
                            if (GoUrl != null && !GoUrl.equals("")) {

                                if (GoUrl.indexOf("?") > 0) {
                                    GoUrl += webparam.replace("?", "&");
                                } else {
                                    GoUrl += webparam;
                                }

                                if (GoUrl.indexOf("http://") < 0 && GoUrl.indexOf("file://") < 0) {
                                    GoUrl = "file:///android_asset/" + GoUrl;
                                }
                                int flag = ChangeInFlag(GoUrl);
                                if (flag > -1) {
                                    if (!JbApplication.IsMain) {
                                        ChangeView(true);
                                    }
                                    // The menu page is reset and reloaded only when the returned
                                    // flag differs from JbApplication.PrevFlag.
                                    if (flag != JbApplication.PrevFlag) {
                                        DefView();
                                        MyLoadUrl(GoUrl);
                                    }

                                } else {
                                    // The old secondary page is cleared first so it does not show
                                    // while the new target loads; any live id in the target is
                                    // recorded for the live panel.
                                    otherView.clearView();
                                    CheckLiveId(GoUrl);
                                    if (JbApplication.IsMain) {
                                        ChangeView(false);
                                    }
                                    otherView.loadUrl(GoUrl);
                                }
                                // Cleared so the handled target is not applied again.
                                GoUrl = ""; // 清空
                            }
                        }
                    }
                    mBund.clear();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 初始化控件
     */
    private void ViewInit() {
        // All lookups need the layout set in onCreate and must run on the UI thread, which is why
        // Init is reached through message 1.
        WholeLay = (LinearLayout) findViewById(R.id.WholeLay); // Relative整个主页面
        IndexVf = (ViewFlipper) findViewById(R.id.indexvf); // 页面切换器
        MainProgBar = (ProgressBar) findViewById(R.id.MainLoading); // 主要进度条
        guideview = (ImageView) findViewById(R.id.MainGuide); // 新用户导航图
        TopPnl = (RelativeLayout) findViewById(R.id.TopPnl); // 主要上层
        NavPnl = (RelativeLayout) findViewById(R.id.NavPnl); // 主要导航层
        MainPnl = (ViewFlipper) findViewById(R.id.MainPnl); // 主要内容层
        OtherPnl = (FrameLayout) findViewById(R.id.OtherPnl); // 其他页面

        MenuPnl = (FrameLayout) findViewById(R.id.MenuPnl); // 菜单层
        ToolPnl = (RelativeLayout) findViewById(R.id.ToolPnl); // 工具层
        SeaPnl = (RelativeLayout) findViewById(R.id.SeaPnl); // 搜索层
        SeaBomPnl = (RelativeLayout) findViewById(R.id.SeaBomPnl); // 搜索层

        ChatPnl = (RelativeLayout) findViewById(R.id.ChatPnl); // 聊天内容层
        ChatBonPnl = (RelativeLayout) findViewById(R.id.ChatBonPnl); // 聊天按钮层
        FeedPnl = (RelativeLayout) findViewById(R.id.FeedPnl);// 反馈

        LivePnl = (RelativeLayout) findViewById(R.id.LivePnl); // 直播提示层

        TopLefImg = (ImageView) findViewById(R.id.TopLefImg); // 主要菜单左标
        TopRigBon = (ImageButton) findViewById(R.id.TopRigBon); // 主要菜单右界面刷新按钮
        TopTitle = (TextView) findViewById(R.id.TopTitle); // 主要菜单标题
        TopLefSpn = (Button) findViewById(R.id.TopLefSpn); // 主要菜单左按钮
        TopMidSpn = (Button) findViewById(R.id.TopMidSpn); // 主要菜单中按钮
        TopMidBon = (Button) findViewById(R.id.TopMidBon); // 主要菜单中按钮
        WebProgBar = (ProgressBar) findViewById(R.id.WebLoading); // 浏览器加载进度条
        MenuSelImg = (ImageView) findViewById(R.id.MenuSelImg); // 选择MENU层的图标
        NavBackBon = (Button) findViewById(R.id.NavBackBon); // 界面返回箭头

        SeaEdCon = (EditText) findViewById(R.id.SeaEdCon); // 搜索输入框
        SeaSubBon = (Button) findViewById(R.id.SeaSubBon); // 搜索按钮
        // The submit buttons start disabled; the TextWatchers in ViewListen enable them once their
        // field has text.
        SeaSubBon.setClickable(false);
        SeaSubBon.setEnabled(false);

        ChatEdCon = (EditText) findViewById(R.id.ChatEdCon); // 聊天输入框
        ChatEdUser = (EditText) findViewById(R.id.ChatEdUser); // 聊天昵称
        ChatTopBon = (ImageButton) findViewById(R.id.ChatTopBon); // 聊天按钮
        ChatSubBon = (Button) findViewById(R.id.ChatSubBon); // 聊天提交按钮
        ChatSubBon.setClickable(false);
        ChatSubBon.setEnabled(false);

        FeedShareBon = (Button) findViewById(R.id.FeedShareBon); // 反馈分享
        FeedMoreAppBon = (Button) findViewById(R.id.FeedMoreAppBon); // 反馈更多应用
        FeedEdCon = (EditText) findViewById(R.id.FeedEdCon); // 反馈输入框
        FeedEdMob = (EditText) findViewById(R.id.FeedEdMob); // 手机号输入框
        FeedSubBon = (Button) findViewById(R.id.FeedSubBon); // 反馈提交按钮
        FeedSubBon.setClickable(false);
        FeedSubBon.setEnabled(false);

        FeedInfo = (TextView) findViewById(R.id.FeedInfo); // 反馈信息文本
        VerUpdimg = (ImageView) findViewById(R.id.VerUpdimg); // 反馈更新版本背景
        VerUpBon = (Button) findViewById(R.id.VerUpBon); // 反馈更新按钮
        TopLefBon = (Button) findViewById(R.id.BTopLefBon); // 返回按钮
        BTopTitle = (TextView) findViewById(R.id.BTopTitle); // 标题
        BTopRigBon = (ImageButton) findViewById(R.id.BTopRigBon); // 刷新按钮
        BWebProgBar = (ProgressBar) findViewById(R.id.BWebLoading); // 其他页面加载进度条

        LiveInBon = (Button) findViewById(R.id.LiveInBon); // 直播进入按钮

        // Keeps drawing caches for the flipper's slide animations between the main and secondary
        // areas.
        IndexVf.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        // The Browser shares the flipper's MyAnimation; shouldOverrideUrlLoading calls
        // applyRotation(3) on it after handing an http link to the Browser.
        myanimation = new MyAnimation(context, IndexVf);
        browser = new Browser(context, myanimation); // 内置浏览器
        // INVISIBLE rather than GONE: the guide click and LoadView show the bar only while it is
        // not GONE, and ChangeView(true) or a finished load sets GONE to stop those later shows.
        MainProgBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 转义文本，使其可放入JS双引号字符串
     */
    private static String JsEscape(String text) {
        // Backslashes are escaped first, so the backslashes added for quotes are not doubled: a"b
        // becomes a\"b, and a line break becomes \n. This keeps user text inside a double-quoted
        // JS string argument.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r")
                .replace("\n", "\\n");
    }

    /**
     * 监听处理部分
     */
    private void ViewListen() {
        // 隐藏新用户导航图
        guideview.setOnClickListener(new View.OnClickListener() {

            // Closing the guide shows the main progress bar, unless a finished load has already
            // set it to GONE.
            public void onClick(View v) {
                IsLogo = false;
                if (guideview != null) {
                    guideview.setVisibility(View.GONE);
                }
                if (MainProgBar != null && MainProgBar.getVisibility() != View.GONE && !IsLogo) {
                    MainProgBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // 主要菜单的左标按钮
        TopLefImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds the two-entry ball picker. Labels come from BallInfo with the key as
                // fallback, and the current ball type is marked. The dialog opens just below
                // TopLefImg, using its screen position plus its height.
                String[] balls = {"football", "basketball"};
                int[] images = {R.drawable.football, R.drawable.basketball};
                ArrayList<CItem> spnlist = new ArrayList<CItem>();
                for (int i = 0; i < balls.length; i++) {
                    String text = JbApplication.BallInfo.get(balls[i]);
                    spnlist.add(new CItem(text != null ? text : balls[i], String.valueOf(i), balls[i],
                            getResources().getDrawable(images[i]),
                            balls[i].equals(JbApplication.BallType)));
                }
                int[] xy = new int[2];
                TopLefImg.getLocationOnScreen(xy);
                new SpinnerDialog(context, spnlist, GetPalyView(), otherView, TopLefImg, xy[0],
                        xy[1] + TopLefImg.getHeight()).show();
            }
        });

        // 主要菜单标题左按钮
        TopLefBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                BackMainView();
            }
        });

        // 主要菜单的右标按钮[JS调用刷新]
        TopRigBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Refresh for the shown main page: MenuFlag 0-2 reload their own slot with lg=1
                // replaced by lg=0, MenuFlag 5 and 6 reload slot 4 and 5, while MenuFlag 3 and 4
                // do nothing (MyLoadUrl dims this button for 3).
                if (JbApplication.MenuFlag != 3 && webView != null) {
                    if (JbApplication.MenuFlag < 4) {
                        String url = webView[JbApplication.MenuFlag].getUrl().replace("lg=1", "lg=0");
                        webView[JbApplication.MenuFlag].LoadUrl(true, url);
                        NavBackBon.setVisibility(View.GONE);
                    } else if (JbApplication.MenuFlag > 4) {
                        webView[JbApplication.MenuFlag - 1].reload();
                    }
                }
            }
        });

        // [其他页面]刷新按钮
        BTopRigBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The secondary refresh runs only for MyFlag up to 6 or 10, matching when the
                // progress handler shows this button; IsShow lets the progress bar appear for the
                // reload.
                if ((JbApplication.MyFlag < 7 || JbApplication.MyFlag == 10) && otherView != null) {
                    otherView.reload();
                    IsShow = true;
                }
            }
        });

        // 聊天提交按钮
        ChatSubBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Sends postMessage("name", replyId, "text") to the page, with both texts escaped
                // and the reply id written as a bare number; the reply target is then reset and
                // the nickname restored from webapi.
                String username = ChatEdUser.getText().toString().trim();
                String message = ChatEdCon.getText().toString().trim();
                webapi.CallWebFunc("postMessage(\"" + JsEscape(username) + "\"," + webapi.ReplayID + ",\""
                        + JsEscape(message) + "\")");
                webapi.ReplayID = 0;
                webapi.ReplayName = "";

                ChatEdUser.setText(webapi.UserName);
                ChatEdCon.setText("");

                // The panel's layout is reset to sit above MenuPnl before it is hidden, so it
                // opens in that position next time.
                if (ChatPnl.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // width 宽度
                            ViewGroup.LayoutParams.WRAP_CONTENT // height 高度
                            );
                    laypar.addRule(RelativeLayout.ABOVE, MenuPnl.getId());
                    ChatPnl.setLayoutParams(laypar);
                }
                ChatPnl.setVisibility(View.GONE);
                ChatTopBon.setImageResource(R.drawable.chatbonupbgselector);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ChatEdCon.getWindowToken(), 0);

            }
        });

        // 聊天输入框判断按钮是否可操作
        ChatEdCon.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables the button and draws its text at alpha 100; any text
                // enables it at full alpha. The search and feedback watchers below follow the same
                // rule.
                if (s.length() > 0) {
                    ChatSubBon.setClickable(true);
                    ChatSubBon.setEnabled(true);
                    ChatSubBon.setBackgroundResource(R.drawable.subbgselector);
                    ChatSubBon.setTextColor(Color.argb(255, 0, 0, 0));
                    ChatSubBon.refreshDrawableState();
                } else {
                    ChatSubBon.setClickable(false);
                    ChatSubBon.setEnabled(false);
                    ChatSubBon.setBackgroundResource(R.drawable.subnbg);
                    ChatSubBon.setTextColor(Color.argb(100, 0, 0, 0));
                    ChatSubBon.refreshDrawableState();
                }
            }
        });

        // 隐藏聊天内容层
        ChatTopBon.setOnClickListener(new View.OnClickListener() {

            // Toggles the chat input panel. Hiding also closes the keyboard, while showing dims
            // the submit text when the field is empty.
            public void onClick(View v) {
                if (ChatPnl.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // width 宽度
                            ViewGroup.LayoutParams.WRAP_CONTENT // height 高度
                            );
                    laypar.addRule(RelativeLayout.ABOVE, MenuPnl.getId());
                    ChatPnl.setLayoutParams(laypar);
                }

                if (ChatPnl.getVisibility() == View.VISIBLE) {
                    ChatPnl.setVisibility(View.GONE);
                    ChatTopBon.setImageResource(R.drawable.chatbonupbgselector);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ChatEdCon.getWindowToken(), 0);
                } else {
                    ChatPnl.setVisibility(View.VISIBLE);
                    ChatTopBon.setImageResource(R.drawable.chatbondownbgselector);
                    if (TextUtils.isEmpty(ChatEdCon.getText())) {
                        ChatSubBon.setTextColor(Color.argb(100, 0, 0, 0));
                    }
                }
            }
        });

        // The empty click listener and the two touch listeners that return true consume touches
        // that no child handles, so taps on the chat panels do not reach the page behind.
        ChatPnl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });

        // 拦截聊天层的触摸事件
        ChatPnl.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ChatBonPnl.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 搜索提交按钮
        SeaSubBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The keyword is URL-encoded into the leaguedetail page of the current ball type,
                // and the secondary area is shown before otherView loads it.
                String keyword = SeaEdCon.getText().toString().trim();
                String seaurl = "file:///android_asset/" + JbApplication.BallType
                        + "/leaguedetail.shtml?keyword=" + URLEncoder.encode(keyword);
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SeaEdCon.getWindowToken(), 0);
                if (JbApplication.IsMain) {
                    ChangeView(false);
                }
                otherView.loadUrl(seaurl);
            }
        });

        // 搜索框的动作监听
        SeaEdCon.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    SeaSubBon.setClickable(true);
                    SeaSubBon.setEnabled(true);
                    SeaSubBon.setBackgroundResource(R.drawable.seabgselector);
                    SeaSubBon.setTextColor(Color.argb(255, 0, 0, 0));
                    SeaSubBon.refreshDrawableState();
                } else {
                    SeaSubBon.setClickable(false);
                    SeaSubBon.setEnabled(false);
                    SeaSubBon.setBackgroundResource(R.drawable.seanbg);
                    SeaSubBon.setTextColor(Color.argb(100, 0, 0, 0));
                    SeaSubBon.refreshDrawableState();
                }
            }
        });

        // 反馈点击监听
        FeedEdCon.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    FeedSubBon.setClickable(true);
                    FeedSubBon.setEnabled(true);
                    FeedSubBon.setBackgroundResource(R.drawable.subbgselector);
                    FeedSubBon.setTextColor(Color.argb(255, 0, 0, 0));
                    FeedSubBon.refreshDrawableState();
                } else {
                    FeedSubBon.setClickable(false);
                    FeedSubBon.setEnabled(false);
                    FeedSubBon.setBackgroundResource(R.drawable.subnbg);
                    FeedSubBon.setTextColor(Color.argb(100, 0, 0, 0));
                    FeedSubBon.refreshDrawableState();
                }
            }
        });

        // 反馈按钮
        FeedSubBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Sends postFeedback("message", "mobile") through the page bridge. Only the
                // message field is cleared, and the confirmation is shown at once without waiting
                // for the page.
                String mobile = FeedEdMob.getText().toString().trim();
                String message = FeedEdCon.getText().toString().trim();

                webapi.CallWebFunc("postFeedback(\"" + JsEscape(message) + "\",\"" + JsEscape(mobile) + "\")");
                FeedEdCon.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(FeedEdCon.getWindowToken(), 0);
                webapi.ShowInfo(context.getString(R.string.submitok_str));
            }
        });

        // 分享按钮
        FeedShareBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens the system chooser with a plain-text share intent built from string
                // resources.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.sharetitle_str));
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getResources().getString(R.string.sharecontent_str));
                startActivity(Intent.createChooser(intent, getResources().getString(
                        R.string.feedshare_str)));
            }
        });

        // 推荐更多按钮
        FeedMoreAppBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Requests the more-apps data through AdHttpAdapter with the user id; this button
                // is shown only when JbApplication.IsAdShow is positive.
                AdHttpAdapter adHttpAdapter = new AdHttpAdapter(context, null);
                adHttpAdapter.getAdData(null, null, null, null, "104", 0, null, null, phoneimei);
            }
        });

        // 版本更新按钮
        VerUpBon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // English mode uses the two-argument VerUpdate; other languages use the overload
                // with a leading 1. Both take the address and name from the last version check.
                if (IsEng) {
                    webapi.VerUpdate(apkurl, seaname);
                } else {
                    webapi.VerUpdate(1, apkurl, seaname);
                }
            }
        });

        // 直播进入按钮
        LiveInBon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                LiveInRoom(LiveId);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webapi != null) {
            // Tells the pages' client status object 1 on resume and 0 on pause; webapi is null
            // until Init, so early lifecycle calls are skipped.
            webapi.CallWebFunc("clientStatusObj.set(1)");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webapi != null) {
            webapi.CallWebFunc("clientStatusObj.set(0)");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化
     */
    private void Init() {
        // Order matters: ViewListen needs the views found by ViewInit, WebViewLoad adds pages to
        // MainPnl and hands them the panels, and MenuLoad uses ToolPnl and ChatPnl.
        ViewInit(); // 初始化控件
        ViewListen(); // 安装监听
        WebViewLoad(IsEng);// 安装Web
        MenuLoad(); // 安装菜单

    }

    /**
     * 加载各界面信息
     * 
     * @param iseng
     */
    private void WebViewLoad(boolean iseng) {
        // One WebApi instance is shared by all seven views under the JS name "WebApi". Pages are
        // added to MainPnl in index order, so a pager child index equals the webView index used by
        // DisplayView.
        webapi = new WebApi(context, iseng);

        webView = new MyWebView[6]; // 初始化数组
        for (int i = 0; i < 6; i++) {
            webView[i] = new MyWebView(this, i);
            webView[i].addJavascriptInterface(webapi, "WebApi"); // 给WEBVIEW绑定一个CLASS
            webView[i].LoadRes(MenuPnl, ChatPnl, ChatBonPnl);
            MainPnl.addView(webView[i]);
            WebViewInit(webView[i]);
        }
        otherView = new MyWebView(this, 10);
        otherView.addJavascriptInterface(webapi, "WebApi"); // 给WEBVIEW绑定一个CLASS
        WebViewInit(otherView);
        OtherPnl.addView(otherView);

        // webapi receives the views only after all of them exist, so it can address any page.
        webapi.LoadRes(webView, otherView);
    }

    /**
     * Returns the page shown in MainPnl, or null before ViewInit has found MainPnl.
     */
    private MyWebView GetPalyView() {
        MyWebView webview = null;
        if (MainPnl != null) {
            webview = (MyWebView) MainPnl.getCurrentView();
        }
        return webview;
    }

    /**
     * 初始化后处理
     */
    private void LoadView() {
        // A new user sees the guide (a separate image in Chinese mode) and "NewUser" is stored, so
        // AppInit treats the next launch as returning.
        if (JbApplication.IsNewUser) {
            // 中国用户添加
            if (!IsEng) {
                guideview.setBackgroundResource(R.drawable.mainguidec);
            }
            guideview.setVisibility(View.VISIBLE);
            Common.SetCache(context, "NewUser", "false");
            IsLogo = true;

        } else {
            IsLogo = false;
        }
        if (JbApplication.IsMain) {
            // DefView(true) keeps TopMidSpn as it is. The style comes from the mapped slot, e.g.
            // MenuFlag 5 uses webView[4].
            DefView(true);
            // 菜单4没有页面，之后的页面序号减一
            webapi.LoadWebStyle(webView[JbApplication.MenuFlag > 4 ? JbApplication.MenuFlag - 1
                    : JbApplication.MenuFlag].SyleJson);
            // IndexVf child 1 is the main area and child 2 the secondary area. The animations are
            // set after this first switch, so only later switches slide.
            IndexVf.setDisplayedChild(1);

            IndexVf.setInAnimation(JbApplication.context, R.anim.left_view_in);
            IndexVf.setOutAnimation(JbApplication.context, R.anim.left_view_out);

            if (MainProgBar != null && MainProgBar.getVisibility() != View.GONE) {
                if (!IsLogo) {
                    MainProgBar.setVisibility(View.VISIBLE);
                }
            }
            if (!JbApplication.IsEng) {
                if (JbApplication.MenuFlag == 1) {
                    ShowAd();
                }
            }
        } else {
            // Starting in the secondary area sets the counter to 1 and shows the live panel once
            // if a live id was found.
            goi = 1;
            if (IsLive && !IsEng) {
                LivePnl.setVisibility(View.VISIBLE);
                IsLive = false;
            }
            IndexVf.setDisplayedChild(2);

            IndexVf.setInAnimation(JbApplication.context, R.anim.right_view_in);
            IndexVf.setOutAnimation(JbApplication.context, R.anim.right_view_out);
        }

        // Runs after IsLoading was cleared by the splash thread, so the network check is no longer
        // skipped.
        CheckNetWork();
    }

    /**
     * 显示主要或次要视图
     */
    private void ChangeView(boolean ismain) {

        // IsMain is written first because the ad, progress and flag code below and in other
        // callbacks reads it.
        JbApplication.IsMain = ismain;
        if (JbApplication.IsMain) {

            // Right-side animations are used for this switch to the main area; the left-side ones
            // are then set for the next switch to the secondary area.
            IndexVf.setInAnimation(JbApplication.context, R.anim.right_view_in);
            IndexVf.setOutAnimation(JbApplication.context, R.anim.right_view_out);

            IndexVf.setDisplayedChild(1);

            IndexVf.setInAnimation(JbApplication.context, R.anim.left_view_in);
            IndexVf.setOutAnimation(JbApplication.context, R.anim.left_view_out);

            // Leaving the secondary area stops and clears otherView and drops its history, so a
            // later back press does not return to old pages; the counter restarts at 0.
            if (otherView != null) {
                goi = 0;
                otherView.stopLoading();
                otherView.clearView();
                otherView.clearHistory();
            }
            if (BTopTitle != null) {
                BTopTitle.setText("");
            }

            // 隐藏直播提示框
            IsLive = false;
            LivePnl.setVisibility(View.GONE);

            // The ad bar is shown only on menu 1 and collapsed everywhere else, including the
            // whole secondary area.
            if (JbApplication.MenuFlag == 1) {
                ShowAd();
            } else {
                RemoveAd();
            }

            if (MainProgBar != null) {
                MainProgBar.setVisibility(View.GONE);
            }
        } else {
            RemoveAd();
            goi = 1;
            if (IsLive && !IsEng) {
                LivePnl.setVisibility(View.VISIBLE);
                IsLive = false;
            }
            IndexVf.setDisplayedChild(2);
        }
    }

    /**
     * 选择MainPnl控件里的哪一个子页面
     * 
     * @param vid
     *            ViewFlipper 里面加载的Id值
     */
    private void DisplayView(int vid) {
        // Switching to the already shown slot does nothing; otherwise webapi gets ChangePaly(old,
        // 0) before and ChangePaly(new, 1) after the switch.
        if (MainPnl != null) {
            int ovid = MainPnl.getDisplayedChild();
            if (ovid != vid) {
                webapi.ChangePaly(ovid, 0);
                MainPnl.setDisplayedChild(vid);
                webapi.ChangePaly(vid, 1);
            }
        }
    }

    // 自定义加载Url
    private void MyLoadUrl(String url) {

        // Maps MenuFlag to a pager slot (0-3 same, 5 to 4, 6 to 5); MenuFlag 4 loads nothing.
        if (JbApplication.MenuFlag < 4) {
            MyLoadUrl(JbApplication.MenuFlag, url);
        } else if (JbApplication.MenuFlag > 4) {
            MyLoadUrl(JbApplication.MenuFlag - 1, url);
        }
    }

    /**
     * 根据VId，去判断如何加载组件
     * 
     * @param vid
     *            加载组件的VID
     * @param url
     *            网址
     */
    private void MyLoadUrl(int vid, String url) {
        MyLoadUrl(true, vid, url);
    }

    /**
     * 加载用户的URL
     * 
     * @param isplay
     * @param vid
     * @param url
     */
    private void MyLoadUrl(boolean isplay, int vid, String url) {
        // LoadUrl reports whether the page was already alive. With isplay false the page only
        // loads, without switching slots or touching the top bar.
        boolean alive;
        if (webView != null) {
            alive = webView[vid].LoadUrl(url);
            if (isplay) {

                DisplayView(vid);

                // A page that was alive and has style data is treated as loaded: its style is
                // applied, the progress bars are hidden and webapi's dialog is dismissed here.
                if (alive && webView[vid].SyleJson.size() > 0) {
                    webapi.LoadWebStyle(webView[vid].SyleJson);
                    if (JbApplication.IsMain) {
                        MainProgBar.setVisibility(View.GONE);
                        WebProgBar.setVisibility(View.GONE);
                        if (JbApplication.MenuFlag == 3) {
                            // The refresh icon is dimmed to alpha 100 on menu 3 because TopRigBon
                            // ignores that menu.
                            TopRigBon.setAlpha(100);
                            TopRigBon.setImageResource(R.drawable.refresh);
                        } else {
                            TopRigBon.setAlpha(255);
                            TopRigBon.setImageResource(R.drawable.refresh);
                        }
                    }
                    webapi.dismissProgressDialog();

                }
            }
        }
    }

    private void DefView() {
        DefView(false);
    }

    /**
     * 默认视图组件
     */
    private void DefView(boolean isload) {

        // In the main area every panel and top-bar item is first reset, then the MenuFlag switch
        // shows only what that page uses; MenuFlag 4 keeps the reset state.
        if (JbApplication.IsMain) {
            NavPnl.setVisibility(View.GONE);
            ChatPnl.setVisibility(View.GONE);
            ChatBonPnl.setVisibility(View.GONE);
            SeaPnl.setVisibility(View.GONE);
            SeaBomPnl.setVisibility(View.GONE);
            ToolPnl.setVisibility(View.GONE);
            TopLefSpn.setVisibility(View.GONE);
            TopTitle.setVisibility(View.GONE); // 默认关闭
            TopTitle.setText("");
            TopMidBon.setVisibility(View.GONE);
            TopRigBon.setVisibility(View.VISIBLE);
            if (!isload) {
                TopMidSpn.setVisibility(View.GONE);
            }

            TopLefImg.setVisibility(View.VISIBLE);

            // 设置TopTitle位置
            RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // width 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT // height 高度
                    );
            laypar.addRule(RelativeLayout.RIGHT_OF, TopLefImg.getId());
            laypar.addRule(RelativeLayout.CENTER_VERTICAL);
            laypar.leftMargin = 6;
            TopTitle.setLayoutParams(laypar);

            // 设置主要层的位置
            RelativeLayout.LayoutParams laypar2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // width 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT // height 高度
                    );
            laypar2.addRule(RelativeLayout.BELOW, NavPnl.getId());
            laypar2.addRule(RelativeLayout.ABOVE, MenuPnl.getId());
            MainPnl.setLayoutParams(laypar2);

            switch (JbApplication.MenuFlag) {
                case 0:// 我的足球
                    TopTitle.setVisibility(View.VISIBLE);
                    TopTitle.setText(R.string.myfollowtitle_str);
                    break;
                case 1:
                    // 积分赛程
                    TopLefSpn.setVisibility(View.VISIBLE);
                    DefLefSpn();

                    if (!JbApplication.BallType.equals("football")) {
                        TopTitle.setVisibility(View.VISIBLE);
                    }

                    NavPnl.setVisibility(View.VISIBLE);
                    NavBackBon.setVisibility(View.GONE);
                    break;
                case 2:
                    // 赔率
                    TopLefSpn.setVisibility(View.VISIBLE);
                    DefLefSpn();
                    NavPnl.setVisibility(View.VISIBLE);
                    NavBackBon.setVisibility(View.GONE);
                    break;
                case 3:
                    // 联赛
                    TopTitle.setVisibility(View.VISIBLE);
                    TopTitle.setText(R.string.leaguetitle_str);
                    TopLefSpn.setVisibility(View.VISIBLE);
                    DefLefSpn();
                    // Only the football leagues page shows the search bar; focusing webView[3]
                    // keeps the keyboard from opening in the search field.
                    if (JbApplication.BallType.equals("football")) {
                        SeaPnl.setVisibility(View.VISIBLE);
                        webView[3].requestFocusFromTouch();

                        RelativeLayout.LayoutParams laypar3 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, // width 宽度
                                ViewGroup.LayoutParams.WRAP_CONTENT // height 高度
                                );
                        laypar3.addRule(RelativeLayout.BELOW, SeaPnl.getId());
                        laypar3.addRule(RelativeLayout.ABOVE, MenuPnl.getId());

                        MainPnl.setLayoutParams(laypar3);
                    }
                    break;
                case 5:
                    // 排名
                    TopLefSpn.setVisibility(View.VISIBLE);
                    DefLefSpn();
                    break;
                case 6:
                    // 聊天
                    TopTitle.setVisibility(View.VISIBLE);
                    TopTitle.setText(R.string.talktitle_str);
                    TopLefSpn.setVisibility(View.VISIBLE);
                    DefLefSpn();
                    ChatBonPnl.setVisibility(View.VISIBLE);
                    ChatTopBon.setImageResource(R.drawable.chatbonupbgselector);
                    break;
            }

            if (JbApplication.MenuFlag != 1) {
                RemoveAd();
            } else {
                ShowAd();
            }
            // Any load in otherView is stopped and cleared, because the main area is on screen.
            if (otherView != null) {
                otherView.stopLoading();
                otherView.clearView();
            }
        } else {
            // In the secondary area only the live panel is updated, shown once per detected live
            // id in Chinese mode.
            if (IsLive && !IsEng) {
                LivePnl.setVisibility(View.VISIBLE);
                IsLive = false;
            }
        }
    }

    /**
     * 默认TopLefSpn视图文字
     */
    private void DefLefSpn() {
        // The spinner text comes from BallInfo for the current ball type and stays unchanged when
        // no entry exists; in US locales football is always labelled "Soccer".
        if (JbApplication.BallInfo != null && JbApplication.BallInfo.size() > 0) {
            String BallName = JbApplication.BallType;
            if (!BallName.equals("")) {
                String BallText = JbApplication.BallInfo.get(BallName);
                if (BallText != null) {
                    TopLefSpn.setText(BallText);
                }
                if (IsUs && BallName.equals("football")) {
                    TopLefSpn.setText("Soccer");
                }
            }
        }
    }

    private void BackMainView() {
        // In the secondary area the counter is decremented; the else branch returns to the main
        // area.
        if (!JbApplication.IsMain) {
            goi--;
            if (otherView != null && otherView.canGoBack() && goi > 100) {
                otherView.goBack();
                String myurl = otherView.getUrl();
                if (myurl != null) {
                    if (myurl.indexOf("rbd=0") > 0) {
                        IsRbd = false;
                    }
                }
            } else {
                // When the shown main page has no URL, or MenuFlag is 10, the main area is reset
                // to menu 0 with the "my follow" page before switching back.
                String oldurl = "";
                try {
                    MyWebView webview = GetPalyView();
                    if (webview != null) {
                        oldurl = webview.getUrl();
                    }
                } catch (Exception ex) {

                }
                if (oldurl == null || oldurl.equals("") || JbApplication.MenuFlag == 10) {
                    JbApplication.ChangeFlag(0);
                    DefView();
                    if (webView != null) {
                        MyLoadUrl(0, "file:///android_asset/myfollow.shtml" + webparam);
                    }
                    MenuReflash();

                }
                ChangeView(true);

                // MyFlag 8 is the feedback tool (tool position 3 + 5); returning swaps the
                // feedback panel back for OtherPnl and clears the title.
                if (JbApplication.MyFlag == 8) {
                    OtherPnl.setVisibility(View.VISIBLE);
                    FeedPnl.setVisibility(View.GONE);
                    BTopTitle.setText("");
                }
                // A tool page opened while "more" (4) was selected returns the menu highlight to
                // the main item selected before it.
                if (JbApplication.MyFlag > 6 && JbApplication.MenuFlag == 4
                        && JbApplication.PrevFlag < 4) {
                    MenuItemDis(JbApplication.MenuFlag);
                    AnimMenu(JbApplication.PrevFlag);
                    JbApplication.ChangeFlag(JbApplication.PrevFlag);
                }

                // Tool flags (7-9) are reset to the current menu flag, so later checks such as
                // BTopRigBon's see a page flag again.
                if (JbApplication.MyFlag > 6) {
                    JbApplication.MyFlag = JbApplication.MenuFlag;

                }
                // A JS call stored in JbApplication.FuncName runs once on return and is then
                // cleared.
                if (!JbApplication.FuncName.equals("")) {
                    webapi.CallWebFunc(JbApplication.FuncName);
                    JbApplication.FuncName = "";
                }
            }
        } else {
            // In the main area back walks the shown page's own history and stays in the app when
            // there is none.
            MyWebView webview = GetPalyView();
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Handled only on ACTION_DOWN. While the tool panel is open, a touch outside both the menu
        // and the tool panel (each hit box extended 30 pixels down) closes it and restores the
        // previous highlight; otherwise the browser popup checks the touch. The event is always
        // passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                if (ToolIsShow()) {
                    Rect Mr = new Rect();
                    MenuPnl.getHitRect(Mr);
                    Mr.bottom += 30;
                    Rect Tr = new Rect();
                    ToolPnl.getHitRect(Tr);
                    Tr.bottom += 30;
                    if (!Mr.contains((int) ev.getX(), (int) ev.getY())
                            && !Tr.contains((int) ev.getX(), (int) ev.getY())) {
                        HideTool();
                        if (JbApplication.MenuFlag == 4 && JbApplication.PrevFlag < 4) {
                            MenuItemDis(JbApplication.MenuFlag);
                            AnimMenu(JbApplication.PrevFlag);
                            JbApplication.ChangeFlag(JbApplication.PrevFlag);
                        }
                    }
                } else {
                    // 这里添加文件上传的关闭
                    if (browser != null) {
                        if (browser.XmpopIsShow()) {
                            browser.CheckXmpop((int) ev.getX(), (int) ev.getY());
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isok = true;
        // While the guide is visible any key only hides it and is consumed.
        if (guideview != null && guideview.getVisibility() == View.VISIBLE) {
            guideview.setVisibility(View.GONE);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    break;
                // Back first closes the tool panel, then leaves the secondary area, and only in
                // the main area opens the exit dialog.
                case KeyEvent.KEYCODE_BACK:
                    try {
                        if (ToolIsShow()) {
                            HideTool();
                            if (JbApplication.MenuFlag == 4 && JbApplication.PrevFlag < 4) {
                                AnimMenu(JbApplication.PrevFlag);
                                MenuItemDis(4);
                                JbApplication.ChangeFlag(JbApplication.PrevFlag);
                            }
                        } else {
                            if (!JbApplication.IsMain) {
                                BackMainView();
                            } else {
                                Exit();
                                isok = false;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    break;
                default :
                    isok = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return isok;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isok = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                break;
            // The menu key closes an open tool panel and is consumed; otherwise the default
            // handling runs.
            case KeyEvent.KEYCODE_MENU:
                if (ToolIsShow()) {
                    HideTool();
                    if (JbApplication.MenuFlag == 4 && JbApplication.PrevFlag < 4) {
                        AnimMenu(JbApplication.PrevFlag);
                        JbApplication.ChangeFlag(JbApplication.PrevFlag);
                    }
                    break;
                }
                isok = super.onKeyUp(keyCode, event);
                break;
            default :
                isok = super.onKeyUp(keyCode, event);
                break;
        }
        return isok;
    }

    /**
     * 菜单加载
     */
    private void MenuLoad() {
        // Both grids get five entries; getMenuAdapter indexes the image array by name position, so
        // each string array must not be longer than its image list.
        MenuGrid = (GridView) findViewById(R.id.MenuGrid);
        MenuGrid.setVerticalSpacing(0);
        MenuGrid.setVerticalScrollBarEnabled(false);
        MenuGrid.setSelection(JbApplication.MenuFlag);

        ToolGrid = (GridView) findViewById(R.id.ToolGrid);
        ToolGrid.setVerticalSpacing(0);
        ToolGrid.setVerticalScrollBarEnabled(false);

        // The tool panel background is drawn at 230 of 255 alpha.
        ToolPnl.getBackground().setAlpha(230);

        MenuGrid.setAdapter(getMenuAdapter(1,
                getResources().getStringArray(R.array.menuarr), new int[]{R.drawable.mfocus,
                        R.drawable.mscore, R.drawable.modds, R.drawable.mleagues,
                        R.drawable.mmore}));
        ToolGrid.setAdapter(getMenuAdapter(2,
                getResources().getStringArray(R.array.toolarr), new int[]{R.drawable.mrank,
                        R.drawable.mtalk, R.drawable.mset, R.drawable.mfeedbadk, R.drawable.mexit}));

        // The listener is set before the task starts, so MenuReflash runs once the grid has
        // children.
        setLoadDataComplete(new isLoadDataListener() {

            public void loadComplete() {
                MenuReflash();
            }
        });
        new loadGridAsyncTask(1).execute();

        // 大图标[0我的足球,1积分赛程,2赔率,3联赛,4更多]
        MenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position 4 ("more") only toggles the tool panel. The other items check the network,
            // close the tool panel, slide the selector and load their page.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 4) {
                    IsShow = true;
                    CheckNetWork();
                    if (ToolIsShow()) {
                        HideTool();
                    }
                }
                // The flags are changed before DefView, because DefView reads MenuFlag.
                JbApplication.ChangeFlag(position);
                MenuItemInit();
                if (position != 4) {
                    AnimMenu(position); // 动画效果
                    DefView();
                }
                switch (position) {
                    case 0 :// 我的足球
                        MyLoadUrl(0, "file:///android_asset/myfollow.shtml" + webparam);
                        break;
                    // 下面因为支持多种球，地址有所修改
                    case 1 :// 积分赛程
                        MyLoadUrl(1, "file:///android_asset/" + JbApplication.BallType
                                + "/matches.shtml" + webparam);
                        break;
                    case 2 :// 赔率
                        MyLoadUrl(2, "file:///android_asset/" + JbApplication.BallType
                                + "/odds.shtml" + webparam);
                        break;
                    case 3 :// 联赛
                        MyLoadUrl(3, "file:///android_asset/" + JbApplication.BallType
                                + "/leagues.shtml" + webparam);
                        break;
                    case 4 :// 更多
                        // Closing "more" returns the highlight and flag to the earlier item when
                        // that was a main page (below 4).
                        if (ToolIsShow()) {
                            if (JbApplication.PrevFlag < 4) {
                                AnimMenu(JbApplication.PrevFlag);
                                JbApplication.ChangeFlag(JbApplication.PrevFlag);
                            }
                            HideTool();
                        } else {
                            AnimMenu(position);
                            ShowTool();
                        }
                        break;
                }

            }
        });

        // 小图标
        ToolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tool items 0 and 1 are pages in the main area (flags 5 and 6, slots 4 and 5); items
            // 2-4 only set MyFlag to 7-9 and open in the secondary area or exit.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position < 2) {
                    IsShow = true;
                    JbApplication.ChangeFlag(position + 5);
                    ChatPnl.setVisibility(View.GONE);
                    ChatBonPnl.setVisibility(View.GONE);
                    DefView();
                } else {
                    JbApplication.MyFlag = position + 5;
                }
                switch (position) {

                    case 0 :// 排名
                        MyLoadUrl(4, "file:///android_asset/" + JbApplication.BallType
                                + "/rank.shtml" + webparam);
                        break;
                    case 1 :// 聊天
                        MyLoadUrl(5, "file:///android_asset/" + JbApplication.BallType
                                + "/chatroom.shtml" + webparam);
                        break;
                    case 2 :// 设置
                        IsShow = false;
                        if (JbApplication.IsMain) {
                            ChangeView(false);
                        }
                        otherView.loadUrl("file:///android_asset/settings.html" + webparam);
                        break;
                    case 3 :// 反馈
                        IsShow = false;
                        // 同时请求服务器，应用的版本
                        if (NewVer.equals("")
                                || NewVer.equals(AppVer)) {
                            CheckAppVer();
                        } else {
                            VerUpdimg.setVisibility(View.VISIBLE);
                            VerUpBon.setVisibility(View.VISIBLE);
                            String verinfo = getResources().getString(R.string.verupdate_str)
                                    + NewVer;
                            VerUpBon.setText(verinfo);
                        }
                        // 显示或隐藏查看更多应用按钮
                        if (JbApplication.IsAdShow > 0) {
                            FeedMoreAppBon.setVisibility(View.VISIBLE);
                        } else {
                            FeedMoreAppBon.setVisibility(View.GONE);
                        }
                        FeedPnl.setVisibility(View.VISIBLE);
                        OtherPnl.setVisibility(View.GONE);
                        BTopTitle.setVisibility(View.VISIBLE);
                        BTopTitle.setText(R.string.feedtitle_str);

                        // "$ver$" in the feedback text is replaced with the installed version.
                        String feedinfo = getResources().getString(R.string.feedinfo_str).replace(
                                "$ver$", Common.Version(context));
                        FeedInfo.setText(feedinfo);

                        if (JbApplication.IsMain) {
                            ChangeView(false);
                        }
                        otherView.loadUrl("file:///android_asset/feedback-blank.html" + webparam);
                        break;
                    case 4 :// 退出
                        Exit();
                        break;
                }
                // The tool panel closes without animation after every tool item.
                HideTool(false);
            }
        });
    }

    private void MenuReflash() {
        try {
            // Highlights the item at MenuFlag and dims the rest. The selector image is placed on
            // that item, shifted up and left by the scaled offset: 6 pixels on a 480-pixel screen.
            // Layout errors before the grid is drawn are swallowed.
            for (int i = 0; i < MenuGrid.getChildCount(); i++) {
                RelativeLayout SelItem = (RelativeLayout) MenuGrid.getChildAt(i);
                ImageView SelImg = (ImageView) SelItem.findViewById(R.id.item_image);
                TextView SelTex = (TextView) SelItem.findViewById(R.id.item_text);
                if (i == JbApplication.MenuFlag) {
                    SelImg.setAlpha(255);
                    SelTex.setTextColor(Color.argb(255, 255, 255, 255));
                    MenuSelImg.setVisibility(View.VISIBLE); // 选择层

                    // 设置位置
                    AbsoluteLayout.LayoutParams newLayPms = new AbsoluteLayout.LayoutParams(SelItem
                            .getWidth(), SelItem.getHeight(),
                            SelItem.getLeft() - (MySw * 4) / 320, SelItem.getTop()
                            - (MySw * 4) / 320);
                    MenuSelImg.setLayoutParams(newLayPms);
                } else {
                    SelImg.setAlpha(150);
                    SelTex.setTextColor(Color.argb(150, 255, 255, 255));

                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 菜单初始化
     */
    private void MenuItemInit() {
        // Dims every visible menu item before AnimMenu brightens the selected one when its
        // animation ends.
        for (int i = 0; i < MenuGrid.getChildCount(); i++) {
            RelativeLayout SelItem = (RelativeLayout) MenuGrid.getChildAt(i);
            ImageView SelImg = (ImageView) SelItem.findViewById(R.id.item_image);
            TextView SelTex = (TextView) SelItem.findViewById(R.id.item_text);
            SelImg.setAlpha(150);
            SelTex.setTextColor(Color.argb(150, 255, 255, 255));
        }
    }

    private void MenuItemDis(int i) {
        try {
            // The index check keeps the call harmless before the grid has that many children.
            if (MenuGrid.getChildCount() > i) {
                RelativeLayout SelItem = (RelativeLayout) MenuGrid.getChildAt(i);
                ImageView SelImg = (ImageView) SelItem.findViewById(R.id.item_image);
                TextView SelTex = (TextView) SelItem.findViewById(R.id.item_text);
                SelImg.setAlpha(150);
                SelImg.refreshDrawableState();
                SelTex.setTextColor(Color.argb(150, 255, 255, 255));
            }
        } catch (Exception ex) {
        }
    }

    private int ChangeInFlag(String myurl) {
        // The first match wins, and the leagues test needs the leading "/"; a URL that matches
        // none returns -1 and leaves the flags unchanged.
        int bflag = -1;
        if (myurl.indexOf("myfollow.shtml") > -1) {
            bflag = 0;
            JbApplication.ChangeFlag(0);
        } else if (myurl.indexOf("matches.shtml") > -1) {
            bflag = 1;
            JbApplication.ChangeFlag(1);
        } else if (myurl.indexOf("odds.shtml") > -1) {
            bflag = 2;
            JbApplication.ChangeFlag(2);
        } else if (myurl.indexOf("/leagues.shtml") > -1) {
            bflag = 3;
            JbApplication.ChangeFlag(3);
        } else if (myurl.indexOf("rank.shtml") > -1) {
            bflag = 5;
            JbApplication.ChangeFlag(5);
        } else if (myurl.indexOf("chatroom.shtml") > -1) {
            bflag = 6;
            JbApplication.ChangeFlag(6);
        }
        return bflag;
    }

    private boolean ToolIsShow() {
        boolean isshow = false;
        try {
            // Reports the panel as hidden during loading, so touch and key handlers leave the
            // panel alone until the first page finishes.
            if (!JbApplication.IsLoading && ToolPnl != null) {
                if (ToolPnl.getVisibility() == View.VISIBLE) {
                    isshow = true;
                }
            }
        } catch (Exception ex) {

        }
        return isshow;
    }

    /**
     * 动画效果
     */
    public void AnimMenu(int i) {

        // Slides the selector image to item i. The start offset reduces to the selector's current
        // left minus the item's left, e.g. 90 and 186 give -96, and the end is 0. The vertical
        // offset stays at the item's top minus the scaled offset. The layout is moved to the
        // target at once, so the animation only draws the slide.
        RelativeLayout SelItem = (RelativeLayout) MenuGrid.getChildAt(i);
        final ImageView SelImg = (ImageView) SelItem.findViewById(R.id.item_image);
        final TextView SelTex = (TextView) SelItem.findViewById(R.id.item_text);
        float Ox = MenuSelImg.getLeft() - SelItem.getWidth() - (MySw * 4) / 320;
        float Nx = SelItem.getLeft() - (MySw * 4) / 320;

        float Sp = (MySw * 4) / 320;
        Ox = -Nx + Ox + SelItem.getWidth();
        Nx = 0;
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, Ox, Animation.ABSOLUTE, Nx,
                Animation.ABSOLUTE, SelItem.getTop() - Sp, Animation.ABSOLUTE, SelItem.getTop()
                        - Sp);

        anim.setInterpolator(new DecelerateInterpolator()); // 添加减速器
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The item is brightened only after the slide ends, so the highlight does not jump
            // ahead of the selector.
            public void onAnimationEnd(Animation animation) {
                SelImg.setAlpha(255);
                SelTex.setTextColor(Color.argb(255, 255, 255, 255));
            }
        });
        MenuSelImg.setAnimation(anim);

        AbsoluteLayout.LayoutParams newLayPms = new AbsoluteLayout.LayoutParams(SelItem.getWidth(),
                SelItem.getHeight(), SelItem.getLeft() - (MySw * 4) / 320, SelItem.getTop()
                        - (MySw * 4) / 320);
        MenuSelImg.setLayoutParams(newLayPms);
    }

    /**
     * 展示工具条
     */
    public void ShowTool() {
        // Showing the tools hides both chat panels, so they do not overlap the tool panel.
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.menu_show);
        ToolPnl.setVisibility(View.VISIBLE);
        ToolPnl.setAnimation(showAnim);
        ToolGrid.requestFocusFromTouch();
        ChatPnl.setVisibility(View.GONE);
        ChatBonPnl.setVisibility(View.GONE);
        // 展示工具的时候,隐藏广告
        RemoveAd();
    }

    /**
     * 隐藏工具条
     */
    public void HideTool() {
        HideTool(true);
    }

    public void HideTool(boolean isani) {
        // Focus goes back to the menu grid before the tool grid is hidden.
        MenuGrid.requestFocus();
        if (isani) {
            Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.menu_hide);

            ToolPnl.setAnimation(hideAnim);
        }
        ToolPnl.setVisibility(View.GONE);
        // 显示聊天内容
        if ((JbApplication.MenuFlag == 4 || JbApplication.MenuFlag == 6)
                && JbApplication.PrevFlag == 6) {
            ChatBonPnl.setVisibility(View.VISIBLE);
            ChatTopBon.setImageResource(R.drawable.chatbonupbgselector);
        }
        if (JbApplication.MenuFlag == 1) {
            ShowAd();
        }
    }

    /**
     * Type 2 uses the tool item layout and ids; any other type uses the menu layout, whose
     * item_image and item_text ids the selection code looks up.
     */
    private SimpleAdapter getMenuAdapter(int Type, String[] menuNameArray, int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        SimpleAdapter simperAdapter;
        if (Type == 2) {
            simperAdapter = new SimpleAdapter(this, data, R.layout.item_tool, new String[]{
                    "itemImage", "itemText"}, new int[]{R.id.tool_item_image, R.id.tool_item_text});
        } else {
            simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu, new String[]{
                    "itemImage", "itemText"}, new int[]{R.id.item_image, R.id.item_text});

        }
        return simperAdapter;
    }

    private boolean CheckVieLoad(String url) {
        boolean ischange = false;
        // A menu page name counts only when found after position 0; the match sends the page to
        // the pager, anything else goes to otherView.
        String myurl = url.toLowerCase();

        if (myurl.indexOf("myfollow.shtml") > 0 || myurl.indexOf("matches.shtml") > 0
                || myurl.indexOf("odds.shtml") > 0 || myurl.indexOf("rank.shtml") > 0
                || myurl.indexOf("chatroom.shtml") > 0 || myurl.indexOf("/leagues.shtml") > 0) {
            // IsMain is set at once so the following load and flag logic see the new area, while
            // the view switch itself is queued as message 3 or 4 for the UI thread.
            if (!JbApplication.IsMain) {
                JbApplication.IsMain = true;
                Message msg = new Message();// 创建消息
                msg.what = 3;
                mHandler.sendMessage(msg);

            }
            ChangeInFlag(url);
            if (webView != null) {
                MyLoadUrl(url);
            }
        } else {
            if (JbApplication.IsMain) {
                JbApplication.IsMain = false;
                Message msg = new Message();// 创建消息
                msg.what = 4;
                mHandler.sendMessage(msg);
            }
            if (otherView != null) {
                IsShow = true;
                goi++;
                otherView.loadUrl(url);
                // The first page in the secondary area has its history cleared, so going back from
                // it returns to the main area instead of an older page.
                if (goi == 1) {
                    otherView.clearHistory();
                }
            }
        }
        return ischange;
    }

    // ===============APP控制结束=====================//

    // =================加载基本控制=====================//
    public void WebViewInit(MyWebView webview) {
        // Every link is handled here and true is returned, so no WebView navigates by itself: http
        // links open in the Browser with a rotation, and any other link is routed by CheckVieLoad.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                IsShow = true;
                String s = url.toLowerCase();

                // 地址要求隐藏刷新按钮
                if (s.indexOf("rbd=0") > 0) {
                    IsRbd = false;
                }
                // The live id is read from every followed link, before the link is routed.
                CheckLiveId(s);
                if (s.startsWith("http://")) {
                    // 网页链接在内置浏览器中打开
                    browser.LoadUrl(url);
                    myanimation.applyRotation(3);
                } else {
                    CheckVieLoad(s);
                }

                return true; // 只用跳转状态
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // Load errors go to ErrorDeal, which blanks the view and asks for settings or a
                // retry.
                ErrorDeal();

            }

        });

        // 添加监听
        webview.setWebChromeClient(new WebChromeClient() {
            // Each client remembers the vid of its view. Progress is handled when the secondary
            // area is shown, or when vid equals MenuFlag, or equals MenuFlag - 1 for flags above 3
            // (e.g. MenuFlag 5 matches vid 4).
            int myvid = webview.vid;

            // 通过onProgressChanged实现一个进度条
            public void onProgressChanged(WebView view, int progress) {
                if (!JbApplication.IsMain || myvid == JbApplication.MenuFlag
                        || (JbApplication.MenuFlag > 3 && myvid == JbApplication.MenuFlag - 1)) {

                    // Progress 100 ends the splash wait by clearing IsLoading, hides the bar of
                    // the current area and restores its refresh button.
                    if (progress == 100) {

                        IsShow = true;
                        if (JbApplication.IsLoading) {
                            JbApplication.IsLoading = false;
                        }
                        if (JbApplication.IsMain) {
                            WebProgBar.setVisibility(View.GONE);

                            // 设置浏览器上方刷新按钮的样式
                            if (JbApplication.MenuFlag == 3) {
                                TopRigBon.setAlpha(100);
                                TopRigBon.setImageResource(R.drawable.refresh);
                            } else {
                                TopRigBon.setAlpha(255);
                                TopRigBon.setImageResource(R.drawable.refresh);
                            }
                        } else {

                            BWebProgBar.setVisibility(View.GONE);
                            // In the secondary area the refresh button stays visible only for
                            // pages MyFlag up to 6 with IsRbd set, or for MyFlag 10; this matches
                            // the flags BTopRigBon accepts.
                            if (!((JbApplication.MyFlag <= 6 && IsRbd) || JbApplication.MyFlag == 10)) {
                                BTopRigBon.setVisibility(View.INVISIBLE);
                            } else {
                                BTopRigBon.setVisibility(View.VISIBLE);
                                BTopRigBon.setAlpha(255);
                                BTopRigBon.setImageResource(R.drawable.refresh);
                            }
                        }
                        // IsRbd is restored after each finished load, so an "rbd=0" link hides the
                        // button for one load only.
                        IsRbd = true;
                    } else {
                        if (JbApplication.IsMain) {
                            // The main progress bar appears once per IsShow, and not while the
                            // guide image is up or during the splash load; the refresh icon is
                            // cleared while loading and hidden when IsRbd is false.
                            if (!IsLogo && (progress) < 100) {
                                if (IsShow && !JbApplication.IsLoading) {
                                    if (MainProgBar != null) {
                                        MainProgBar.setVisibility(View.VISIBLE);
                                    }
                                    IsShow = false;
                                }
                            } else {
                                IsShow = true;
                            }
                            WebProgBar.setVisibility(View.VISIBLE);
                            if (!IsRbd) {
                                TopRigBon.setVisibility(View.INVISIBLE);
                                TopRigBon.setImageDrawable(null);
                            } else {
                                TopRigBon.setVisibility(View.VISIBLE);
                                TopRigBon.setImageDrawable(null);
                            }
                        } else {
                            if (progress < 100 && IsShow) {
                                if (MainProgBar != null) {
                                    MainProgBar.setVisibility(View.VISIBLE);
                                }
                                IsShow = false;
                            }
                            BWebProgBar.setVisibility(View.VISIBLE);
                            if (!IsRbd) {
                                BTopRigBon.setVisibility(View.INVISIBLE);
                                BTopRigBon.setImageDrawable(null);
                            } else {
                                BTopRigBon.setVisibility(View.VISIBLE);
                                BTopRigBon.setImageDrawable(null);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * 截取直播ID
     * 
     * @param url
     */
    private void CheckLiveId(String url) {
        // Takes the "slid=" value up to the next "&" or the end: "x.shtml?slid=42&a=1" gives "42".
        // A match at position 0 or an empty value leaves IsLive unchanged.
        int ls = url.indexOf("slid=");
        if (ls > 0) {
            int le = url.indexOf("&", ls);
            if (le > 0) {
                LiveId = url.substring(ls + 5, le);
            } else {
                LiveId = url.substring(ls + 5, url.length());
            }
            if (!LiveId.equals("")) {
                IsLive = true;
            }
        }
    }

    /** 进入直播间 */
    public void LiveInRoom(String liveid) {
        // getApplicationInfo throws when the live package is missing; the inner catch turns that
        // into isok false.
        try {
            boolean isok = false;
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo("com.evrotia.app.slive", 0);
                if (appInfo != null) {
                    isok = true;
                }
            } catch (Exception ex) {

            }
            if (isok) {
                // The live-room activity is started through an action named like its package, with
                // the id in "LiveId"; NEW_TASK with CLEAR_TOP reuses an existing instance, and the
                // zoom transition replaces the default one.
                Intent intent = new Intent("com.evrotia.app.slive");
                Bundle bundle = new Bundle();
                bundle.putString("LiveId", liveid);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                overridePendingTransition(R.anim.zoom_view_in, R.anim.zoom_view_out);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.info_str)
                        .setMessage(R.string.liveupinfo_str)
                        .setPositiveButton(R.string.liveupone_str,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The store intent is limited to one store app; when no
                                        // activity can handle it, the APK is downloaded directly
                                        // instead.
                                        String marketuriString = "market://details?id=com.evrotia.app.slive"; // 编辑URI
                                        Intent EMarketintent = new Intent(
                                                Intent.ACTION_VIEW, Uri.parse(marketuriString)); // 启动Market
                                        EMarketintent
                                                .setPackage("com.android.vending");
                                        EMarketintent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        try {
                                            context.startActivity(EMarketintent);
                                        } catch (ActivityNotFoundException e) {
                                            Common.LoadUrl(context, "http://score.example/GoLive.apk");
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.liveuptwo_str,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Common.LoadUrl(context, "http://score.example/GoLive.apk");
                                    }
                                }).show();
            }
        } catch (Exception ex) {

        }
    }

    // 当APP关闭时销毁程序
    @Override
    protected void onDestroy() {
        // The receiver is released even when the activity is destroyed without the exit dialog.
        stopreceiver(); // 未经退出对话框销毁时也关闭广播监听

        // With RunMode 0 the process is killed here, so super.onDestroy runs only in other modes.
        if (JbApplication.RunMode == 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0); // 退出程序
        }
        super.onDestroy();
    }

    /**
     * 手机网络出错处理
     */
    private void ErrorDeal() {
        // The failing view is the shown main page in the main area and otherView otherwise; its
        // URL is saved before the view is blanked, so Retry can load it again.
        boolean iswork = Common.checkNetworkInfo(context);
        // 其他页面出错时处理其他页面
        MyWebView webview = JbApplication.IsMain ? GetPalyView() : null;
        String backurl = "";
        if (webview != null) {
            backurl = webview.getUrl();
            LoadBlank(webview);
        } else if (otherView != null) {
            backurl = otherView.getUrl();
            LoadBlank(otherView);
        }
        // Without a network, CheckNetWork shows its settings dialog; with one, an error dialog
        // offers to reload the saved URL.
        if (!iswork) {
            CheckNetWork();
        } else {
            final String s1 = backurl;
            new AlertDialog.Builder(this).setTitle(R.string.info_str)
                    .setMessage(R.string.errormsg_str)
                    .setPositiveButton(R.string.retry_str, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (webview != null) {
                                if (s1 != null && !s1.equals("")) {
                                    webview.loadUrl(s1);
                                }
                            } else {
                                if (otherView != null) {
                                    if (s1 != null && !s1.equals("")) {
                                        otherView.loadUrl(s1);
                                    }
                                }
                            }
                        }
                    }).setNegativeButton(R.string.dialogcan_str, null).show();
        }
    }

    /**
     * 检查网络
     * 
     */
    private void CheckNetWork() {
        boolean iswork;
        // The check is skipped during the splash load, when a failed load is handled by ErrorDeal
        // instead.
        if (!JbApplication.IsLoading) {
            iswork = Common.checkNetworkInfo(context);
            final MyWebView webview = GetPalyView();
            if (!iswork) {
                // Only one dialog at a time: IsNerr stays set until a button is pressed. Retry
                // reloads the current URL of whichever area is shown.
                if (!IsNerr) {
                    IsNerr = true;
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.neterror_str)
                            .setMessage(R.string.neterrmsg_str)
                            .setPositiveButton(R.string.networkset_str,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            IsNerr = false;
                                            context.startActivity(new Intent(
                                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                        }
                                    })
                            .setNegativeButton(R.string.retry_str,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            IsNerr = false;
                                            if (webview != null && otherView != null) {
                                                if (JbApplication.IsMain) {
                                                    webview.loadUrl(webview.getUrl());
                                                } else {
                                                    otherView.loadUrl(otherView.getUrl());
                                                }
                                            }
                                        }
                                    }).show();
                    // Both views are blanked after the dialog is shown, so no half-loaded page
                    // stays visible behind it.
                    LoadBlank(webview);
                    LoadBlank(otherView);
                }
            }
        }
    }

    /**
     * 加载空白页
     * 
     * @param view
     */
    private void LoadBlank(WebView view) {
        // Stops and clears the view; exceptions from a view being destroyed are ignored.
        if (view != null) {
            try {
                view.stopLoading();
                view.clearView();
            } catch (Exception ex) {
            }
        }
    }

    // ==============退出子方法==============//

    /**
     * 退出
     */
    private void Exit() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialogquit_str)
                .setMessage(R.string.dialogmes_str)
                .setPositiveButton(R.string.dialogyes_str,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppExit();
                            }
                        })
                .setNegativeButton(R.string.dialogcan_str,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling while "more" is selected returns the highlight and
                                // flag to the earlier main item, as closing the tool panel does.
                                if (JbApplication.MenuFlag == 4 && JbApplication.PrevFlag < 4) {
                                    MenuItemDis(JbApplication.MenuFlag);
                                    AnimMenu(JbApplication.PrevFlag);
                                    JbApplication.ChangeFlag(JbApplication.PrevFlag);
                                }
                            }
                        }).show();

    }

    private void AppExit() {
        // The dialog cannot be cancelled and stays up while the background thread saves the ball
        // type, runs Dispose and finishes; it is dismissed in its own try, so it closes even when
        // Dispose throws.
        final ProgressDialog progressDialog = ProgressDialog.show(context,
                getResources().getString(R.string.quit_str),
                getResources().getString(R.string.quit_msg), true);
        new Thread() {
            @Override
            public void run() {
                try {

                    // 存储球名
                    Common.SetCache(context, "BallType", JbApplication.BallType);
                    Dispose(); // 销毁程序
                    finish(); // 关闭程序
                } catch (Exception ex) {
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
        }.start();
    }

    /**
     * 销毁程序
     */
    private void Dispose() {
        // otherView is destroyed first, then the static view references are dropped so a new
        // activity instance rebuilds them, then webapi, the ball labels, the JbApplication state,
        // the service and the Browser are released.
        try {
            otherView.stopLoading();
            otherView.destroy();
            // 销毁一下资源
            webView = null;
            otherView = null;
            webapi.Stop();
            webapi = null;
            if (JbApplication.BallInfo != null && JbApplication.BallInfo.size() > 0) {
                JbApplication.BallInfo.clear();
            }
            JbApplication.activity = null;
            JbApplication.ChangeMode(-1); // 修改应用模式
            JbApplication.StopService(); // 关闭服务
            if (browser != null) {
                browser.Dispose();
                browser = null;
            }

        } catch (Exception ex) {

        }
        try {
            stopreceiver();
            // Because the views are already null here, ClearAllCache only deletes the databases
            // and cache files; ClearCache instead saves reusable entries for readcache at the next
            // start.
            if (JbApplication.IsRoot) {
                ClearCache();
            } else {
                ClearAllCache();
            }
        } catch (Exception ex) {
        }
        // IsLoading is set again so the next launch waits for its first page and skips tool and
        // network checks until then.
        JbApplication.IsLoading = true;
    }

    // 清理页面缓存
    private void ClearCache() {
        // Reads every row of the WebView cache table and sorts it into rows to keep and files to
        // delete.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "webviewCache.db"); // 新建数据库对象

        SQLiteDatabase db = null; // FD数据库
        Cursor cursor = null; // 数据库游标
        ArrayList<WebViewCache> SaveList = null; // 要保留的列表
        ArrayList<String> DelList = null; // 要删除文件的列表
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("cache", new String[]{"url", "filepath", "lastmodify", "etag",
                    "expires", "expiresstring", "mimetype", "encoding", "httpstatus", "location",
                    "contentlength", "contentdisposition"}, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst())// 判断游标是否为空
            {
                DelList = new ArrayList<String>();
                SaveList = new ArrayList<WebViewCache>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    WebViewCache ret = new WebViewCache();
                    ret.url = cursor.getString(0);
                    ret.filepath = cursor.getString(1);
                    ret.lastmodify = cursor.getString(2);
                    ret.etag = cursor.getString(3);
                    ret.expires = cursor.getLong(4);
                    ret.expiresstring = cursor.getString(5);
                    ret.mimetype = cursor.getString(6);
                    ret.encoding = cursor.getString(7);
                    ret.httpstatus = cursor.getInt(8);
                    ret.location = cursor.getString(9);
                    ret.contentlength = cursor.getLong(10);
                    ret.contentdisposition = cursor.getString(11);
                    // 只保留url中不含ashx、shtml、html的成功缓存
                    if (!ret.url.equals("")
                            && (ret.httpstatus == 200 || ret.httpstatus == 406)
                            && ret.url.toLowerCase().indexOf(".ashx") < 0
                            && ret.url.toLowerCase().indexOf(".shtml") < 0
                            && ret.url.toLowerCase().indexOf(".html") < 0) {
                        SaveList.add(ret);
                    } else {
                        if (!ret.filepath.equals("")) {
                            DelList.add(ret.filepath);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                File dir = context.getCacheDir();
                if (dir != null && dir.isDirectory() && DelList != null && DelList.size() > 0) {
                    try {
                        for (int i = 0; i < DelList.size(); i++) {
                            File file = new File(dir + "/webviewCache/" + DelList.get(i));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception ex) {
                        Log.v("ClearCache", "failed file clean");
                    }
                    // Only rows matching .ashx are removed from the table; other rejected rows
                    // keep their records although their files are deleted.
                    db.delete("cache", "url like '%.ashx%'", null);
                    DelList.clear();
                }
            }
        } catch (Exception ex) {
            // Any failure turns cache saving off for this and all later runs (AppRoot "0") and
            // falls back to a full clear.
            JbApplication.IsRoot = false;
            Common.SetCache(context, "AppRoot", "0");
            ClearAllCache();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        // Kept rows are copied into the app's own cache database with bound parameters, to be
        // moved back by readcache.
        if (SaveList != null && SaveList.size() > 0) {

            DatabaseHelper mydbHelper = new DatabaseHelper(context, "GoScoreCache.db");// 新建数据库对象

            SQLiteDatabase mydb = null; // 数据编辑对象
            try {
                mydb = mydbHelper.getWritableDatabase();

                String mysql = "INSERT INTO cache (url,filepath,lastmodify,etag,expires,expiresstring,mimetype,encoding,httpstatus,location,contentlength,contentdisposition)VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                for (int i = 0; i < SaveList.size(); i++) {
                    WebViewCache item = SaveList.get(i);
                    mydb.execSQL(mysql, new Object[]{item.url, item.filepath, item.lastmodify,
                            item.etag, item.expires, item.expiresstring, item.mimetype,
                            item.encoding, item.httpstatus, item.location, item.contentlength,
                            item.contentdisposition});
                }
            } catch (Exception ex) {
            } finally {
                if (mydb != null) {
                    if (mydb.isOpen()) {
                        mydb.close();
                    }
                }
            }
            if (SaveList != null) {
                SaveList.clear();
            }
        }
    }

    private void readcache() {
        // Reverses ClearCache: reads all rows saved at the last exit and empties that table, then
        // inserts the rows back into the WebView cache database. It runs in AppInit before any
        // WebView exists.
        ArrayList<WebViewCache> SaveList = null;
        DatabaseHelper mydbHelper = new DatabaseHelper(context, "GoScoreCache.db");// 新建数据库对象

        SQLiteDatabase mydb = null; // 数据库编辑对象
        Cursor mycursor = null; // 数据库游标

        try {
            mydb = mydbHelper.getReadableDatabase();
            mycursor = mydb.query("cache", new String[]{"url", "filepath", "lastmodify", "etag",
                    "expires", "expiresstring", "mimetype", "encoding", "httpstatus", "location",
                    "contentlength", "contentdisposition"}, null, null, null, null, null);

            if (mycursor != null && mycursor.moveToFirst())// 判断游标是否为空
            {
                SaveList = new ArrayList<WebViewCache>();
                for (int i = 0; i < mycursor.getCount(); i++) {
                    WebViewCache ret = new WebViewCache();
                    ret.url = mycursor.getString(0);
                    ret.filepath = mycursor.getString(1);
                    ret.lastmodify = mycursor.getString(2);
                    ret.etag = mycursor.getString(3);
                    ret.expires = mycursor.getLong(4);
                    ret.expiresstring = mycursor.getString(5);
                    ret.mimetype = mycursor.getString(6);
                    ret.encoding = mycursor.getString(7);
                    ret.httpstatus = mycursor.getInt(8);
                    ret.location = mycursor.getString(9);
                    ret.contentlength = mycursor.getLong(10);
                    ret.contentdisposition = mycursor.getString(11);
                    // Rows without a URL are not restored; they are still removed by the DELETE
                    // below.
                    if (!ret.url.equals("")) {
                        SaveList.add(ret);
                    }
                    mycursor.moveToNext();

                }
                mycursor.close();
                mydb.execSQL("DELETE FROM cache");
            }
        } catch (Exception ex) {
        } finally {
            if (mycursor != null) {
                if (!mycursor.isClosed()) {
                    mycursor.close();
                }
            }
            if (mydb != null) {
                if (mydb.isOpen()) {
                    mydb.close();
                }
            }
        }
        if (SaveList != null && SaveList.size() > 0) {

            DatabaseHelper dbHelper = new DatabaseHelper(context, "webviewCache.db");// 新建数据库对象
            SQLiteDatabase db = null; // 数据库编辑对象
            try {
                db = dbHelper.getWritableDatabase();
                String mysql = "INSERT INTO cache (url,filepath,lastmodify,etag,expires,expiresstring,mimetype,encoding,httpstatus,location,contentlength,contentdisposition)VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                for (int i = 0; i < SaveList.size(); i++) {
                    WebViewCache item = SaveList.get(i);
                    db.execSQL(mysql, new Object[]{item.url, item.filepath, item.lastmodify,
                            item.etag, item.expires, item.expiresstring, item.mimetype,
                            item.encoding, item.httpstatus, item.location, item.contentlength,
                            item.contentdisposition});
                }
            } catch (Exception ex) {
            } finally {
                if (db != null) {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
            if (SaveList != null) {
                SaveList.clear();
            }
        }
    }

    /**
     * 清理所有缓存首次使用
     */
    private void ClearAllCache() {
        // Clears the HTTP cache of every view that exists, deletes both WebView databases, then
        // deletes the files one level inside each subfolder of the cache directory; files lying
        // directly in it are kept.
        try {
            if (webView != null) {
                for (int i = 0; i < 6; i++) {
                    webView[i].clearCache(true);
                }
            }
            if (otherView != null) {

                otherView.clearCache(true);
            }

            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        File[] temp = children[i].listFiles();
                        for (int x = 0; temp != null && x < temp.length; x++) { // 普通文件没有子项
                            temp[x].delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    // =============更新版本==================//
    private interface isLoadDataListener {
        /**
         * Single-method callbacks for the two async tasks; each setter keeps only the last
         * listener set.
         */
        public void loadComplete();
    }

    private interface isVerLoadDataListener {
        public void loadComplete();
    }

    public void setLoadDataComplete(isLoadDataListener dataComplete) {
        loadLisneter = dataComplete;
    }

    public void setVerLoadDataComplete(isVerLoadDataListener VerdataComplete) {
        VerloadLisneter = VerdataComplete;
    }

    /**
     * 检查当前是否为最新版本
     */
    private void CheckAppVer() {

        // The listener shows the update button only when NewVer is non-empty and differs from
        // AppVer. The test is string inequality, not ordering, so any different reply shows the
        // button.
        setVerLoadDataComplete(new isVerLoadDataListener() {
            public void loadComplete() {
                try {
                    if (!NewVer.equals("") && !NewVer.equals(AppVer)) {
                        VerUpdimg.setVisibility(View.VISIBLE);
                        VerUpBon.setVisibility(View.VISIBLE);
                        String verinfo = getResources().getString(R.string.verupdate_str)
                                + NewVer;
                        VerUpBon.setText(verinfo);
                    }
                } catch (Exception ex) {

                }

            }
        });

        // The task overwrites NewVer, apkurl and seaname in the background before the listener
        // runs on the UI thread.
        new loadVerAsyncTask(1).execute();

    }

    // 获取网页信息及数据
    private String GetVerInfo() {
        // Called only from loadVerAsyncTask's background thread. It sends a GET with the current
        // version and returns the body, or "" on a non-200 status or any error.
        String rsstr = "";
        HttpClient httpclient = null;
        try {
            String upurl = "http://score.example/1.6/footballdata/version.ashx?ver=" + AppVer;
            HttpGet httpRequest = new HttpGet(upurl);
            httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) // 响应网络是否正常
                {
                    // 响应正常，开始提取信息
                    InputStream in = entity.getContent();
                    // 预设一个数组,用于提取字节
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // ch为读取的字节数
                    byte[] resp = new byte[128];

                    // The body is read in 128-byte chunks until read returns -1, then decoded with
                    // the platform default charset.
                    while (true) {
                        int ch = in.read(resp);
                        if (ch == -1) {
                            break;
                        }
                        bos.write(resp, 0, ch);
                    }
                    bos.flush();
                    rsstr = new String(bos.toByteArray());
                    in.close();
                }
            }
            if (entity != null) {
                entity.consumeContent();
            }
        } catch (Exception ex) {

        } finally {
            // The connection manager is always shut down; if the client was never created, the
            // resulting exception is swallowed.
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ex) {
            }
        }

        return rsstr;
    }
}
