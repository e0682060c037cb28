/*
 * Keeps the app's process-wide state in static fields of the Application subclass, which other
 * classes read and write directly. The constructor stores the instance as the static context.
 * onCreate then resets the navigation and binding fields, derives IsEng from Common.getLang,
 * empties the change queue and loads FromId and IsAdShow from the raw appconfig resource.
 * ChangeFlag and ChangeMode update menu and binding state. StartService and StopService drive the
 * widget update service through that context, and AddChData and GetChData pass strings through a
 * FIFO queue.
 */
package com.evrotia.app.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JbApplication extends Application {

    public static String FromId = "101";   // 作为起码的渠道号

    public static final String ServerUrl = "file:///android_asset/";

    public static final String ServerSUrl = "http://gos.scoreapp.example/1.6/";

    public static final String SportUrl = "http://sports.scoreapp.example/sport3g.aspx";

    public static final String RefreshUrl = "http://gos-ori.scoreapp.example/activity?id=";

    public static final String RefreshUrlEn = "http://gos-ori.scoreapp.example/activity?id=";

    public static int IsAdShow = 1; // 是否显示广告, 默认是显示广告

    public static int RunMode = 0; // 状态表示: 0 - no binding, 1 - score binding, 2 - live binding, 3 - all binding

    public static int MyRunMode = 0;

    public static String BallType = "football";

    public static String SysLang = ""; // 系统语言

    public static String LastMidified = "";

    public static int MenuFlag = 1; // 选择系统标志

    public static int PrevFlag = 1; // 上一次选择标志

    public static int MyFlag = 1; // 为了记忆MainActivity中选中的按钮值而存放

    public static int Vid = 1; // 记录选中按钮时的WebView id

    public static Context context;

    public static Activity activity = null;

    public static boolean IsEng = true; // 判断是否用英语

    public static boolean IsMain = true; // 是否是主界面

    public static boolean IsUpdate = false; // 是否要更新数据

    public static boolean IsBack = false; // 是否要返回

    public static boolean IsRoot = true; // 是否是多球种界面

    public static boolean IsNewUser = true; // 是否是首次使用

    public static boolean IsUpScreen = true; // 是否刷新屏幕

    public static AlertDialog updialog = null; // 是否已有更新提示

    public static volatile boolean IsLoading = true; // 启动线程读取，主线程修改

    public static int VerId = 0; // 升级版本id

    public static int Rndid = 10; // 广告字段

    public static int Reqid = 0; // 广告不储存返回字段

    public static int Xaid = -1;

    public static HashMap<String, String> BallInfo = new HashMap<String, String>();

    public static String FuncName = "";

    /**
     * FIFO of pending strings; AddChData appends, and GetChData removes the oldest and returns
     * null when the queue is empty.
     */
    private static Queue<String> ChangeData = new LinkedList<String>();

    // 积分仓库
    public static HashMap<String, HashMap<String, Object>> scorelist = new HashMap<String, HashMap<String, Object>>();

    public static List<String> scoreidlist = new ArrayList<String>();

    /**
     * Set here rather than in onCreate so the static context already exists when onCreate passes
     * it to Common.getLang.
     */
    public JbApplication() {
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LastMidified = "";
        IsLoading = true;
        IsMain = true;
        MenuFlag = 1;
        PrevFlag = 1;
        MyFlag = 1;
        Vid = 1;
        RunMode = 0;
        MyRunMode = 0;
        SysLang = Common.getLang(context);
        // IsEng is false only when the language contains zh in any case: zh_CN becomes myzh_cn and
        // gives false, while en becomes myen and gives true.
        if (!("my" + SysLang.toLowerCase()).contains("zh")) {
            IsEng = true;
        } else {
            IsEng = false;
        }
        ChangeData.clear();
        ReadFrid(); // 初始化FromId
    }

    /**
     * PrevFlag keeps the menu being left, except that leaving menu 4 is not recorded. From 2,
     * ChangeFlag(4) gives Prev 2 and Menu 4; ChangeFlag(3) then keeps Prev 2 and sets Menu 3.
     */
    public static void ChangeFlag(int flag) {
        if(MenuFlag != 4) {
            PrevFlag = MenuFlag;
        }
        MenuFlag = flag;
        MyFlag = MenuFlag;
    }

    /**
     * RunMode acts as a bit set, with 1 for score and 2 for live. Binding adds a bit and unbinding
     * removes it: 2 with flag 1 becomes 3, then flag -2 leaves 1. Repeated binds or unbinds leave
     * it unchanged, other flags are ignored, and MyRunMode is copied only on binding.
     */
    public static void ChangeMode(int flag) {
        if (flag == 1) { // 绑定比分服务
            if (RunMode == 0) {
                RunMode = 1;
            } else if (RunMode == 2) {
                RunMode = 3;
            }
            MyRunMode = RunMode;
        } else if (flag == 2) { // 绑定直播服务
            if (RunMode == 0) {
                RunMode = 2;
            } else if (RunMode == 1) {
                RunMode = 3;
            }
            MyRunMode = RunMode;
        } else if (flag == -1) { // 解绑比分服务
            if (RunMode == 1) {
                RunMode = 0;
            } else if (RunMode == 3) {
                RunMode = 2;
            }
        } else if (flag == -2) { // 解绑直播服务
            if (RunMode == 2) {
                RunMode = 0;
            } else if (RunMode == 3) {
                RunMode = 1;
            }
        }
    }

    public static void StartService() {
        context.startService(new Intent(Globals.ACTION_APP_WIDGET_SERVICE));
    }

    public static void StopService() {
        // The service is stopped only once no binding remains, so unbind through ChangeMode first.
        if (RunMode == 0) {
            context.stopService(new Intent(Globals.ACTION_APP_WIDGET_SERVICE));
        }
    }

    public static String GetChData() {
        return ChangeData.poll();
    }

    public static void AddChData(String data) {
        ChangeData.offer(data);
    }

    private void ReadFrid() { // 读取FromId
        try {
            InputStream config = this.getResources().openRawResource(R.raw.appconfig);
            InputStreamReader isr = new InputStreamReader(config);
            // Reads at most 255 chars in one read call; unfilled slots hold NUL chars, which trim
            // removes because they are below space.
            char[] buffer = new char[255];
            isr.read(buffer);
            String configstr = new String(buffer).trim();

            if (configstr != null && !configstr.equals("")) {
                // For example, 205,0 sets FromId to 205 and IsAdShow to 0. A second field that is
                // not an integer keeps the previous IsAdShow, and any other failure keeps both
                // defaults.
                String[] configarr = configstr.split(",");
                if (configarr.length > 0) {
                  FromId = configarr[0];
                }
                if (configarr.length > 1) {
                    try {
                        IsAdShow = Integer.parseInt(configarr[1]);
                    } catch (Exception e) {}
                }
            }

            isr.close();
            config.close();
        } catch (Exception e) {}
    }
}
