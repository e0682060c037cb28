/*
 * Keeps a home-screen score widget filled with the user's followed matches. On creation it builds
 * one MyBall per sport under keys 1 to 7, sets up an HTTP client and a repeating Timer, and starts
 * an AsyncLoader. The loader reads cached follow and team ids into form pairs, posts them, and
 * merges the JSON reply into JbApplication.scorelist and scoreidlist, keyed "type_id".
 * notifyWidget renders the entry at 1-based position mId into a RemoteViews and pushes it, but
 * only when RunMode is above 1. Focus changes from the app are posted to the main-thread Handler,
 * widget buttons arrive through onStart, screen events through MyBroadcastReceiver, and
 * notifications are built from JSON events subject to cached on/off flags.
 */
package com.evrotia.app.score;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreWidgetService extends Service {

	public static final String TAG = "ScoreWidgetService";

	/**
	 * FavUrl is built from this prefix plus the language code and "&t=", and GetNewFav appends the
	 * last server token flasttime to it.
	 */
	private static String DfFavUrl = "http://data.example/1.6/footballdata/myfav.ashx?fr=8&Lang=";// 抓取关注数据地址
	private static String DfBallUrl = "http://data.example/1.6/footballdata/ballstyle.ashx?fr=8&Lang=";// 抓取赛事关注地址
	/**
	 * Static, so it outlives a single service instance. StartWidget fills it only while it is
	 * empty and StopWidget clears it. The timer task reads keys 1 to 7 without a null check, so
	 * the map must be filled before the first tick.
	 */
	private static HashMap<Integer, MyBall> BallInfoArr = new HashMap<Integer, MyBall>();

	/**
	 * Guards the check-then-insert on scorelist and scoreidlist in DealFavData, DealSnFav and
	 * AddBall, so one "type_id" key cannot be added twice by overlapping inserts.
	 */
	private static Object lockobj = new Object();

	/**
	 * Timer period in seconds, read once when onCreate schedules the task. InitNetWork sets it
	 * back to 10 on Wi-Fi, so 10 seconds gives a 10000 ms period.
	 */
	private static int upsec =10;
	private WifiManager.WifiLock wifilock;
	private WifiManager wifimanager;
	private boolean IsWifi = false;
	private PowerManager.WakeLock wakeLock = null;
	
	
	final Context context = this;
	private String SysLang = "";
	/**
	 * True while JbApplication.activity exists and is not finishing. CheckActivity recomputes it
	 * on each timer tick.
	 */
	private boolean IsAcitve = false;
	/**
	 * Gate for GetFollowCache. While false, the next cache read adds no form pairs. doInBackground
	 * sets it back to true after every request, and focus changes set it to false.
	 */
	private boolean IsGcache = true;
	/**
	 * Kept up to date by MyBroadcastReceiver. While false, the timer does not request redraws.
	 */
	private boolean IsScreenOn = true;
	private boolean IsNofBusy = false;
	private boolean IsAcSTime = true;
	/**
	 * Set false by buildUpdate when connectivity is missing. The timer then polls the network and
	 * asks for a redraw once it is back.
	 */
	private boolean IsNetWork = true;
	
	private final IBinder mBinder = new LocalBinder();
	
	private String FavUrl = "";
	private boolean IsEng = false;
	/**
	 * True until the first AsyncLoader finishes and again after StopWidget. It chooses the
	 * "loading" text over the "no follow" text and blocks ACTION_APP_WIDGET_SERVICE refreshes.
	 */
	private boolean IsLoading = true;
	
	
	private RemoteViews ScoreViews = null;
	/**
	 * True while an AsyncLoader is running, so a screen-on event does not start a second load.
	 */
	private boolean isupinfo = false;
	private AppWidgetManager manager = null;
	private ComponentName scorename = null;
	/**
	 * Form fields for the next POST. The name is the sport key for match ids and "5" plus the
	 * sport key for team ids, and each value is a comma list. GetNewFav clears them only after a
	 * 200 reply with a body, so a failed request resends the same ids.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * mCount is the number of entries and mId is the 1-based entry shown. An mId of -1 makes
	 * buildUpdate pick the starting entry itself.
	 */
	private int mCount = 0;
	private int mId = -1;
	/**
	 * Token "t" from the last reply, appended to the next request URL. Missing "t" keeps the old
	 * value.
	 */
	private String flasttime = "";
	private String lastmidified = "";
	private HttpClient httpclient = null;
	/**
	 * Both handlers are created with the service on the main thread, so posting to them moves work
	 * from the Timer or AsyncTask threads onto the thread that renders the widget.
	 */
	private Handler mHandler = new Handler();
	Timer mTimer = new Timer();
	private MyBroadcastReceiver receiver = null;
	
	
	/**
	 * what 1 starts an AsyncLoader on the main thread, where the AsyncTask must be created and
	 * executed. what 2 sends a notification built from a JSONObject. what 3 redraws the widget.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AsyncLoader task = new AsyncLoader();
				task.execute(new Void[]{null});
				break;
			case 2:
				SendNofi((JSONObject) msg.obj);
				break;
			case 3:
				notifyWidget();
				break;				
			}			
			super.handleMessage(msg);
		}
	};	
	
	/**
	 * Runs on the Timer thread every upsec seconds after the initial delay. CheckActivity may
	 * lower RunMode, so the stop check comes after it. Each sport is then refreshed, and redraws
	 * go through handler message 3 rather than touching RemoteViews from this thread.
	 */
	TimerTask mTask = new TimerTask() {
		public void run() {
			Thread.yield();
			
			CheckActivity();
			
			if( JbApplication.RunMode == 0)
			{
				JbApplication.StopService();
			}
			// Keys 1 to 7 match the sports that StartWidget registers.
			for (int i = 1; i < 8; i++) {
				MyBall myball = BallInfoArr.get(i);
				myball.RefreshTimely();
			}
			
			// buildUpdate resets IsUpScreen to false, so the timer redraws only after other code
			// has set it again, and only with the screen on.
			if(JbApplication.RunMode > 1 && JbApplication.IsUpScreen && IsScreenOn )
			{
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}

			if( ! IsNetWork )
			{
				boolean iswork = Common.checkNetworkInfo(context);
				if (iswork) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}				
			}
		}
	};
	
	@Override
	public void onCreate() {

		SysLang = Common.getLang(context);
		FavUrl = DfFavUrl + SysLang + "&t=";
		// The "my" prefix puts any match on SysLang at index 2 or later, so the > 0 test accepts a
		// code that starts with "en". For example "EN" gives "myen", where "en" is at index 2 and
		// there is no "zh", so IsEng becomes true.
		String MyLang = "my" + SysLang.toLowerCase();
		if( MyLang.indexOf("en") > 0 && MyLang.indexOf("zh") < 0)
			IsEng = true;
		
		
		// CheckActivity runs first so IsAcitve is set before StartWidget decides on the
		// openservice broadcast. InitNetWork must come before StartWidget because the loader it
		// starts uses httpclient.
		CheckActivity();
		InitNetWork();
		StartWidget();

		// First tick after 20 s, or 30 s in RunMode 1. Later ticks follow every upsec * 1000 ms.
		int lasec = 20000;
		if( JbApplication.RunMode == 1 )
			lasec = 30000;
		
		mTimer.schedule(mTask, lasec, upsec * 1000);

		Common.GetNetworkInfo(context);
		
		// A partial wake lock keeps the CPU running for the timer while the screen is off. stop()
		// releases it.
		acquireWakeLock();	
	}

	
	/**
	 * Setup is idempotent: the map, component name, views and manager are created only when
	 * missing. Every call still starts a fresh load and makes sure the receiver is registered.
	 */
	public void StartWidget() {
		if (BallInfoArr.size() == 0) {
			MyBall football = new MyBall(1, "football");
			BallInfoArr.put(1, football);
			MyBall basketball = new MyBall(2, "basketball");
			BallInfoArr.put(2, basketball);
			MyBall baseball = new MyBall(3, "baseball");
			BallInfoArr.put(3, baseball);
			MyBall hockey = new MyBall(4, "hockey");
			BallInfoArr.put(4, hockey);
			MyBall tennis = new MyBall(5, "tennis");
			BallInfoArr.put(5, tennis);
			MyBall pingpong = new MyBall(6, "pingpong");
			BallInfoArr.put(6, pingpong);
			MyBall rugby = new MyBall(7, "rugby");
			BallInfoArr.put(7, rugby);
		}
		if (scorename == null)
			scorename = new ComponentName(this, ScoreWidgetProvider.class);
		if (ScoreViews == null)
			ScoreViews = new RemoteViews(context.getPackageName(),R.layout.score_appwidget_provider);
		if (manager == null)
			manager = AppWidgetManager.getInstance(this);
		
		// Called from onCreate or onStart, both on the main thread, where AsyncTask.execute must
		// run.
		AsyncLoader task = new AsyncLoader();
		task.execute(new Void[]{null});
		
		startreceiver();
		
		// Tells the app's open activity that the service has started, using the same action
		// StopWidget uses for "closeservice".
		if( IsAcitve )
		{
			try
			{
				Intent intent2 = new Intent("com.evrotia.app.score.msg");
				intent2.putExtra("action", "openservice");
				sendBroadcast(intent2);				
			}
			catch(Exception ex)
			{
				
			}
		}
	}

	
	public void InitNetWork()
	{
		// Stale-connection checks are off, connecting may take up to 20 s, a read may block for up
		// to 120 s, and the socket buffer is 8 KB.
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);

		HttpConnectionParams.setSoTimeout(httpParameters, 120000);

		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		httpclient = new DefaultHttpClient(httpParameters);	
		
	    // The Wi-Fi lock is taken only on Wi-Fi and is released in stop(). Failure to get it is
	    // ignored.
	    if (Common.checkIsWifi(context)) 
	    {
	    	upsec = 10;
    	    IsWifi = true;
    	    try
    	    {
	            wifimanager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	            wifilock = wifimanager.createWifiLock("KeepWifiService");
	            wifilock.acquire();
    	    }
    	    catch(Exception ex)
    	    {
    	    	
    	    }
        }	
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);

			if (intent == null)
				return;
			String action = intent.getAction();

			if (action == null || action.equals(""))
				return;
			if (action
					.equals(Globals.ACTION_APP_WIDGET_PREV)) {
				doPrev();
			} else if (action
					.equals(Globals.ACTION_APP_WIDGET_NEXT)) {
				doNext();
			} else if (action
					.equals(Globals.ACTION_APP_WIDGET_RELOAD)) {
				// Rereads the cached follows and recounts before redrawing.
				reloadQueue();
				notifyWidget();
			} else {
				if (action
						.equals(Globals.ACTION_APP_WIDGET_SERVICE)) {
					// Acts only in widget mode after the first load. With an empty list it
					// restarts the whole load, and otherwise it only redraws.
					if( JbApplication.RunMode > 1 && ! IsLoading )
					{
						if( JbApplication.scorelist.size() == 0)
							StartWidget();
						else
							notifyWidget();
					}
				}

			}
		} catch (Exception ex) {

		}
	}

	public void AppDeal() {
	}

	/**
	 * An empty payload is ignored. AddBall runs on the main thread, so list changes and rendering
	 * happen on the same thread.
	 */
	public void focusDataNotify(final int ty, final String balls,final String strJSONParam) {
	
		if(strJSONParam.equals("") )
			return;
	
		mHandler.post(new Runnable() {
			public void run() {
				AddBall(ty,balls,strJSONParam);
			}
		});
	}

	/**
	 * DelBall is posted only when both the type and the id are positive and flag is not 1.
	 */
	public void focusTeamForWidget(final int ty, final int id, final int flag) {
        if( ty > 0 && id > 0 && flag != 1 )
        {
        	mHandler.post(new Runnable() {
    			public void run() {
    				DelBall(ty,id);
    			}
    		});
        }
	}
	
	/**
	 * DealSnFav takes one match object rather than an array.
	 */
	public void focusForWidget(final String strJSONParam) {
		
		if(strJSONParam.equals("") )
			return;
		
		mHandler.post(new Runnable() {
			public void run() {
				DealSnFav(strJSONParam);
			}
		});
	}

	/**
	 * Removes one followed match everywhere it is tracked. If it was the entry with the earliest
	 * time (LasKey), MyBall.GetAcTime is asked to recompute before the redraw.
	 */
	public void unFocusForWidget(final int ty, final int id) {
		// 主动去除widget中的一个赛事项目
		mHandler.post(new Runnable() {
			public void run() {
				if ( ty > 0 && id > 0)
				{
					MyBall myballinfo = BallInfoArr.get(ty);
				    if ( myballinfo != null )
				    {
				    	List<String> myfollows = myballinfo.GetFollows();
				    	myfollows.remove(String.valueOf(id));
				    	String mykey = String.valueOf(ty) + "_" + String.valueOf(id);
				    	JbApplication.scoreidlist.remove(mykey);
						JbApplication.scorelist.remove(mykey);
						myballinfo.AcSTime.remove(mykey);
						if(mykey.equals(myballinfo.LasKey))
						{
							myballinfo.GetAcTime();
						}
						notifyWidget();
				    }				    		
				}
			}
		});
	}

    
	/**
	 * With no live activity, RunMode 1 drops to 0 and stops the service, and RunMode 3 drops to 2.
	 * RunMode 2 is left as it is, so the widget keeps running without the app.
	 */
	private void CheckActivity() {
		if (JbApplication.activity != null) {
			if (!JbApplication.activity.isFinishing()) {
				IsAcitve = true;
			} else
				IsAcitve = false;
		} else
			IsAcitve = false;

		if( ! IsAcitve)
		{
			if( JbApplication.RunMode == 1)
			{
				JbApplication.RunMode = 0;
				JbApplication.StopService();
			}
			else if( JbApplication.RunMode ==3 )
			{
				JbApplication.RunMode = 2;
			}
		}
	}

	/**
	 * Returns the reply body as a string. It returns "" when there are no pairs to send, when the
	 * status is not 200, when there is no entity, or when any exception occurs. The server is told
	 * it may gzip the reply, and the Content-Encoding header decides whether to unwrap it.
	 */
	private String GetNewFav() {
		String rsstr = "";
		try {
			if (!nameValuePairs.isEmpty() && nameValuePairs.size() > 0) {
				String upurl = FavUrl + flasttime;
				HttpPost httpRequest = new HttpPost(upurl);
				httpRequest.addHeader("Accept-Encoding", "gzip");
				httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					if (entity != null) {
						InputStream in = entity.getContent();
						Header contentEncoding = httpResponse
								.getFirstHeader("Content-Encoding");
						if (contentEncoding != null
								&& contentEncoding.getValue().equalsIgnoreCase(
										"gzip")) {
							in = new GZIPInputStream(in);
						}
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] resp = new byte[128];
						int ch;
						// Reads in 128-byte chunks until end of stream into an in-memory buffer.
						while ((ch = in.read(resp)) != -1) {
							bos.write(resp, 0, ch);
						}
						bos.flush();
						// Bytes are decoded with the platform default charset.
						String rsstr1 = new String(bos.toByteArray());
						try {
							nameValuePairs.clear();
							rsstr = rsstr1;
						} catch (Exception ex) {
							rsstr = rsstr1;
						}
					}
				}
				// Consuming the entity frees the connection for reuse, and it also runs for
				// non-200 replies.
				if (entity != null)
					entity.consumeContent();
			}
		} catch (Exception ex) {

		}
		return rsstr;
	}

	/**
	 * Merges a reply of the form {t, lm, d:[match...]} into the shared lists. Each match carries
	 * id, ty, lg, optional s, slid and mn, then st, sd, and vs with [home, guest] objects holding
	 * id, t and s. A match with a missing required field throws JSONException and only that match
	 * is skipped.
	 */
	private void DealFavData(String jsonstr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (Exception e) {
			return;
		}
		if (jsonObject == null)
			return;
		try {
			int id, type, adds, slid;
			String typename, lename, stime;
			String mtime;
			String mfdetail;
			String hname, gname;
			int hbid, gbid, hscore, gscore;
			int mflag;
			

			Date lastime;
			try {
				flasttime = jsonObject.getString("t");
			} catch (JSONException e) {

			}
			try {
				lastmidified = jsonObject.getString("lm");
			} catch (JSONException e) {

			}

			JSONArray jsonArray = null;
			try {
				jsonArray = jsonObject.getJSONArray("d");
			} catch (JSONException e) {

			}
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject myjsonobj = jsonArray.getJSONObject(i);
						id = myjsonobj.getInt("id");
						type = myjsonobj.getInt("ty");
						
						// ty must be one of the sport keys 1 to 7 registered by StartWidget.
						MyBall myball = BallInfoArr.get(type);
						typename = myball.GetName();
						
						lename = myjsonobj.getString("lg");
						adds = 0;
						try {
							adds = myjsonobj.getInt("s");
						} catch (JSONException e) {

						}
						slid = 0;
						try {
							slid = myjsonobj.getInt("slid");
						} catch (JSONException e) {

						}
						stime = "";
						try {
							// mn is stored as the text of a double, so 23 becomes "23.0". DefView
							// parses it back to work out the live minute.
							stime = String.valueOf(myjsonobj.getDouble("mn"));
						} catch (JSONException e) {

						}
						lastime = null;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						mtime = sdf.format(new Date());// 获取同步时间
						mflag = myjsonobj.getInt("st");
						mfdetail = myjsonobj.getString("sd");
						// st 0 parses sd as a date and st 1 uses the current time. Any other
						// status leaves lastime null, so that match never enters AcSTime.
						if (mflag == 0) {
							try {
								lastime = new Date(mfdetail);// 赛事时间
							} catch (Exception ex) {

							}
						} else if (mflag == 1) {
							try {
								lastime = new Date();// 赛事时间
							} catch (Exception ex) {

							}
						}
						hbid = 0;
						gbid = 0;
						hname = "";
						gname = "";
						hscore = 0;
						gscore = 0;
						// Names and scores are read only when vs has exactly two sides. Team ids
						// sit in their own try, so missing ids stay 0 while names and scores are
						// still required.
						JSONArray vsjsonarr = myjsonobj.getJSONArray("vs");
						if (vsjsonarr != null && vsjsonarr.length() == 2) {
							try {
								hbid = vsjsonarr.getJSONObject(0).getInt("id");
								gbid = vsjsonarr.getJSONObject(1).getInt("id");
							} catch (JSONException e) {
							}

							hname = vsjsonarr.getJSONObject(0).getString("t");
							hscore = vsjsonarr.getJSONObject(0).getInt("s");
							gname = vsjsonarr.getJSONObject(1).getString("t");
							gscore = vsjsonarr.getJSONObject(1).getInt("s");
						}
						if (id > 0) {
							HashMap<String, Object> myhashmap = new HashMap<String, Object>();
							myhashmap.put("id", id);
							myhashmap.put("adds", adds);// 0是用户关注，1是用户添加；
							myhashmap.put("type", type);
							myhashmap.put("typename", typename);
							myhashmap.put("lename", lename);
							myhashmap.put("hbid", hbid);
							myhashmap.put("gbid", gbid);
							myhashmap.put("hname", hname);
							myhashmap.put("gname", gname);
							myhashmap.put("hscore", hscore);
							myhashmap.put("gscore", gscore);
							myhashmap.put("stime", stime);
							myhashmap.put("mtime", mtime);
							myhashmap.put("mflag", mflag);
							myhashmap.put("mfdetail", mfdetail);
							myhashmap.put("slid", slid);
							synchronized (lockobj) {
								String mykey = String.valueOf(type) + "_"
										+ String.valueOf(id);

								// A key that is already present is not replaced, so the first data
								// stored for a match stays until the match is removed.
								if (!JbApplication.scoreidlist.contains(mykey)) {
									JbApplication.scorelist.put(mykey,myhashmap);
									JbApplication.scoreidlist.add(mykey);

									// Tracks the earliest time per sport. For example, with
									// LasTime at 19:00, a match at 18:30 becomes LasKey and one at
									// 20:00 does not.
									if (lastime != null) {
										myball.AcSTime.put(mykey,lastime);
										if (myball.LasTime == null) {
											myball.LasTime = lastime;
											myball.LasKey = mykey;
										} else if (lastime.before(myball.LasTime)) {
											myball.LasTime = lastime;
											myball.LasKey = mykey;
										}

									}
								}
							}

						}
					} catch (JSONException e) {

					}

				}

			}
			// A non-empty "lm" is copied to all seven sports.
			if (!lastmidified.equals("")) {
				for (int i = 1; i < 8; i++) {
					MyBall myball = BallInfoArr.get(i);
					myball.lastmidified = lastmidified;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Adds one match that the app has just followed. Unlike DealFavData, it also records the id in
	 * the sport's follows and moves the widget to the new entry. It redraws on every path,
	 * including a parse failure.
	 */
	private void DealSnFav(String jsonstr) {
		IsGcache = false;
		JSONObject myjsonobj;
		try {
			myjsonobj = new JSONObject(jsonstr);
		} catch (JSONException e) {
			notifyWidget();
			return;
		}
		if (myjsonobj == null) {
			notifyWidget();
			return;
		}

		int id, type, adds, slid;
		String typename, lename, stime;
		String mtime;
		String mfdetail;
		String hname, gname;
		int hbid, gbid, hscore, gscore;
		int mflag;

		Date lastime;

		try {
			id = myjsonobj.getInt("id");
			type = myjsonobj.getInt("ty");
			
			// ty must be a registered sport key.
			MyBall myball = BallInfoArr.get(type);
			typename = myball.GetName();
			
			lename = myjsonobj.getString("lg");
			adds = 0;
			try {
				adds = myjsonobj.getInt("s");
			} catch (JSONException e) {

			}
			slid = 0;
			try {
				slid = myjsonobj.getInt("slid");
			} catch (JSONException e) {

			}
			stime = "";
			try {
				stime = String.valueOf(myjsonobj.getDouble("mn"));
			} catch (JSONException e) {

			}
			lastime = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mtime = sdf.format(new Date());// 获取同步时间
			mflag = myjsonobj.getInt("st");
			mfdetail = myjsonobj.getString("sd");
			if (mflag == 0) {
				try {
					lastime = new Date(mfdetail);// 赛事时间
				} catch (Exception ex) {

				}
			} else if (mflag == 1) {
				
				try {
					lastime = new Date();
				} catch (Exception ex) {

				}
			}
			hbid = 0;
			gbid = 0;
			hname = "";
			gname = "";
			hscore = 0;
			gscore = 0;

			JSONArray vsjsonarr = myjsonobj.getJSONArray("vs");
			if (vsjsonarr != null && vsjsonarr.length() == 2) {
				try {
					hbid = vsjsonarr.getJSONObject(0).getInt("id");
					gbid = vsjsonarr.getJSONObject(1).getInt("id");
				} catch (JSONException e) {

				}

				hname = vsjsonarr.getJSONObject(0).getString("t");
				hscore = vsjsonarr.getJSONObject(0).getInt("s");
				gname = vsjsonarr.getJSONObject(1).getString("t");
				gscore = vsjsonarr.getJSONObject(1).getInt("s");
			}
			if (id > 0) {
				MyBall myballinfo = BallInfoArr.get(type);
				myballinfo.AddFollow(id);

				HashMap<String, Object> myhashmap = new HashMap<String, Object>();
				myhashmap.put("id", id);
				myhashmap.put("adds", adds);// 0是用户关注，1是用户添加；
				myhashmap.put("type", type);
				myhashmap.put("typename", typename);
				myhashmap.put("lename", lename);			
				myhashmap.put("hbid", hbid);
				myhashmap.put("gbid", gbid);
				myhashmap.put("hname", hname);
				myhashmap.put("gname", gname);
				myhashmap.put("hscore", hscore);
				myhashmap.put("gscore", gscore);
				myhashmap.put("stime", stime);
				myhashmap.put("mtime", mtime);
				myhashmap.put("mflag", mflag);
				myhashmap.put("mfdetail", mfdetail);
				myhashmap.put("slid", slid);
				IsGcache = false;
				synchronized (lockobj) {

					String mykey = String.valueOf(type) + "_"
							+ String.valueOf(id);

					if (!JbApplication.scoreidlist.contains(mykey)) {
						JbApplication.scorelist.put(mykey, myhashmap);
						JbApplication.scoreidlist.add(mykey);

						if (lastime != null) {
							myball.AcSTime.put(mykey, lastime);
							if (myball.LasTime == null) {
								myball.LasTime = lastime;
								myball.LasKey = mykey;
							} else if (lastime.before(myball.LasTime)) {
								myball.LasTime = lastime;
								myball.LasKey = mykey;
							}
						}
						// scoreidlist is appended to, so its size is the 1-based position of the
						// key just added, and the next render shows it.
						mId = JbApplication.scorelist.size();
					}
				}
			}
		} catch (JSONException e) {

		}
		notifyWidget();

	}
	
	/**
	 * Synchronized on the service because it runs both on the loader thread and, through
	 * reloadQueue, on the main thread. For example, new football match ids 12 and 15 give the pair
	 * ("1", "12,15"), and new basketball team ids give a pair named "52".
	 */
	private synchronized void GetFollowCache() {
		if (IsGcache) {
			Iterator<Map.Entry<Integer, MyBall>> iter = BallInfoArr.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, MyBall> entry = iter.next();
				String addfollow = GetFollowData(entry.getKey(),entry.getValue().GetName().toUpperCase() + "_FocusedMatches");
			    String addball = GetBallData(entry.getKey(),entry.getValue().GetName().toUpperCase() + "_FOCUSEDTEAMS");
			    if( ! addfollow.equals("") )
				    nameValuePairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), addfollow));
			    if( ! addball.equals(""))
			    	nameValuePairs.add(new BasicNameValuePair("5" + String.valueOf(entry.getKey()), addball));
			}
			IsGcache = false;
		}
	}

	/**
	 * Makes a sport's team list match the cached JSON list and returns only the newly cached team
	 * ids, comma-joined. For example, current teams [3, 8] and cache [8, 9] return "9" and leave 3
	 * in delballs, so 3 is removed. A match of team 3 against 20 with adds 1 is then dropped,
	 * while 3 against 8 stays because 8 is still followed.
	 */
	private String GetBallData(int mapkey, String cachekey)
	{
		String addball ="";
		
		if( BallInfoArr.isEmpty() || BallInfoArr.size() == 0)
			return addball;
		
		MyBall myballinfo = BallInfoArr.get(mapkey);
		if( myballinfo == null )
	    	return addball;

	    List<String> myballs = myballinfo.GetBalls();
	    // Starts as a copy of every known team. Each team still in the cache is struck out, so
	    // what is left is the set of teams to remove. An empty or "[]" cache removes them all.
	    List<String> delballs = new ArrayList<String>();
	    
	    if (!myballs.isEmpty() && myballs.size() > 0) {
			for (int i = 0; i < myballs.size(); i++) {
				delballs.add(myballs.get(i));
			}
		}
	    String myjson = Common.GetCache(context, cachekey);
	    if( !myjson.equals("") && ! myjson.equals("[]"))
	    {
	    	JSONArray jsonArray;
			try
			{
				jsonArray = new JSONArray(myjson);
				if (jsonArray != null && jsonArray.length() > 0) {

					int len = jsonArray.length();
					for (int j = 0; j < len; j++)
					{
						int id = 0;
						try {
							id = jsonArray.getJSONObject(j).getInt("id");
						} catch (JSONException e) {
						}
						if (id > 0) {
							if ( ! myballs.contains(String.valueOf(id))) {
								myballinfo.AddBall(id);
								if( addball.equals(""))
								   addball =  String.valueOf(id);
								else
								   addball = addball + "," + String.valueOf(id);
							}
							else
							{
								delballs.remove(String.valueOf(id));
							}
						}
						
					}
				}
			}
			catch (JSONException e1)
			{
					
			}
			
	    }	
	    try
	    {
		    if( ! delballs.isEmpty() && delballs.size() > 0)
		    {
		    	int i ;
		    	for(i=0;i<delballs.size();i++)
		    	{
		    		myballs.remove(delballs.get(i));
		    	}
		    	if (!JbApplication.scorelist.isEmpty()
						&& JbApplication.scorelist.size() > 0) {
		    		List<String> newballs = myballinfo.GetBalls();
					// Iterates a shallow clone so removing from JbApplication.scorelist inside the
					// loop does not disturb the iterator.
					HashMap<String, HashMap<String, Object>> scorebackup = (HashMap<String, HashMap<String, Object>>) JbApplication.scorelist.clone();
					Iterator<Map.Entry<String, HashMap<String, Object>>> iter = scorebackup.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry<String, HashMap<String, Object>> entry = iter.next();
						HashMap<String, Object> myhashmap = entry.getValue();
						// Only entries with adds 1 can be removed here. An entry with adds 0 is
						// reconciled by GetFollowData instead.
						int adds = Integer.valueOf(String.valueOf(myhashmap.get("adds")));
						if ( adds == 1 )
						{
							String hbid = String.valueOf(myhashmap.get("hbid"));
							String gbid = String.valueOf(myhashmap.get("gbid"));
							for(i=0;i<delballs.size();i++)
							{
								if(hbid.equals(delballs.get(i))  && ! newballs.contains(gbid) )
								{
									// The key uses this sport's mapkey, so only this sport's
									// matches are dropped.
									String mykey = String.valueOf(mapkey) + "_"	+ String.valueOf(myhashmap.get("id"));
									JbApplication.scoreidlist.remove(mykey);
									JbApplication.scorelist.remove(mykey);
									myballinfo.AcSTime.remove(mykey);
									if(mykey.equals(myballinfo.LasKey))
									{
										myballinfo.GetAcTime();
									}												
								}
								if(gbid.equals(delballs.get(i))  && ! newballs.contains(hbid) )
								{
									String mykey = String.valueOf(mapkey) + "_"	+ String.valueOf(myhashmap.get("id"));
									JbApplication.scoreidlist.remove(mykey);
									JbApplication.scorelist.remove(mykey);
									myballinfo.AcSTime.remove(mykey);
									if(mykey.equals(myballinfo.LasKey))
									{
										myballinfo.GetAcTime();
									}												
								}							
							}
						}
					
					}
					scorebackup .clear();
					
		    	}
		    	delballs.clear();
		    }
	    }
	    catch(Exception ex)
	    {
	    	
	    }
		return addball;
	}
	
	/**
	 * Merges the comma list of team ids into the sport's teams, skipping blanks and duplicates. It
	 * then inserts each match in jsonstr with adds forced to 1, so DelBall or GetBallData can
	 * later remove it when its team is unfollowed.
	 */
	private void AddBall(int ty,String addball,String jsonstr) {
		IsGcache = false;
		// ty must be a registered sport key.
		MyBall myballinfo = BallInfoArr.get(ty);
		List<String> myballs = myballinfo.GetBalls();
		try
		{
		   String[] ballarr = addball.split(",");
		   if( ballarr != null && ballarr.length > 0 )
		   {
			   int len=ballarr.length;
			   for(int i=0;i<len;i++)
			   {
				   try
				   {
					   String id = ballarr[i];
					   if( ! id.equals("") && ! myballs.contains(id))
					   {
						   myballs.add(id);
					   }					   
				   }
				   catch(Exception ex)
				   {
					   
				   }
			   }
		   }
		}
		catch(Exception ex)
		{
			
		}
		
		JSONArray jsonArray;
		try
		{
			jsonArray = new JSONArray(jsonstr);
			if (jsonArray != null) {
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {

							JSONObject myjsonobj = jsonArray.getJSONObject(i);
							int id = myjsonobj.getInt("id");
							int type = myjsonobj.getInt("ty");
							
							MyBall myball = BallInfoArr.get(type);
							String typename = myball.GetName();
							
							String lename = myjsonobj.getString("lg");
							int adds = 1;// 0是用户关注，1是用户添加；
							int slid = 0;
							try {
								slid = myjsonobj.getInt("slid");
							} catch (JSONException e) {

							}

							String stime = "";
							try {
								stime = String.valueOf(myjsonobj.getDouble("mn"));
							} catch (JSONException e) {

							}
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String mtime = sdf.format(new Date());// 获取同步时间
							int mflag = myjsonobj.getInt("st");
							String mfdetail = myjsonobj.getString("sd");

							Date lastime = null;
							if (mflag == 0) {
								try {
									lastime = new Date(mfdetail);// 赛事时间
								} catch (Exception ex) {

								}
							} else if (mflag == 1) {
								try {
									lastime = new Date();// 直播
								} catch (Exception ex) {

								}
							}
							int hbid = 0;
							int gbid = 0;
							String hname = "";
							String gname = "";
							int hscore = 0;
							int gscore = 0;

							JSONArray vsjsonarr = myjsonobj.getJSONArray("vs");
							if (vsjsonarr != null && vsjsonarr.length() == 2) {
								try {
									hbid = vsjsonarr.getJSONObject(0).getInt("id");
									gbid = vsjsonarr.getJSONObject(1).getInt("id");
								} catch (JSONException e) {

								}
								hname = vsjsonarr.getJSONObject(0).getString("t");
								hscore = vsjsonarr.getJSONObject(0).getInt("s");
								gname = vsjsonarr.getJSONObject(1).getString("t");
								gscore = vsjsonarr.getJSONObject(1).getInt("s");
							}
							if (id > 0) {
								IsGcache = false;
								HashMap<String, Object> myhashmap = new HashMap<String, Object>();
								myhashmap.put("id", id);
								myhashmap.put("adds", adds);
								myhashmap.put("type", type);

								myhashmap.put("typename", typename);
								myhashmap.put("lename", lename);
								myhashmap.put("hbid", hbid);
								myhashmap.put("gbid", gbid);
								myhashmap.put("hname", hname);
								myhashmap.put("gname", gname);
								myhashmap.put("hscore", hscore);
								myhashmap.put("gscore", gscore);
								myhashmap.put("stime", stime);
								myhashmap.put("mtime", mtime);
								myhashmap.put("mflag", mflag);
								myhashmap.put("mfdetail", mfdetail);
								myhashmap.put("slid", slid);

								synchronized (lockobj) {
									String mykey = String.valueOf(type) + "_"
											+ String.valueOf(id);

									if (!JbApplication.scoreidlist.contains(mykey)) {
										JbApplication.scorelist.put(mykey,
												myhashmap);
										JbApplication.scoreidlist.add(mykey);

										if (lastime != null) {
											myball.AcSTime.put(mykey, lastime);
											if (myball.LasTime == null) {
												myball.LasTime = lastime;
												myball.LasKey = mykey;
											} else if (lastime
													.before(myball.LasTime)) {
												myball.LasTime = lastime;
												myball.LasKey = mykey;
											}
										}
										mId = JbApplication.scorelist.size();
									}
								}

							}
						} catch (JSONException e) {

						}

					}

				}
			}
		}
		catch(JSONException e)
		{
			
			
		}

		notifyWidget();
	}

	
	/**
	 * Unfollows one team and drops the matches that team brought in. For example, unfollowing team
	 * 7 removes a match of 7 against 12 with adds 1 unless team 12 is still followed.
	 */
	private void DelBall(int ty,int id)
	{
		IsGcache = false;
		MyBall myballinfo = BallInfoArr.get(ty);
		List<String> myballs = myballinfo.GetBalls();
		myballs.remove(String.valueOf(id));
    	if (!JbApplication.scorelist.isEmpty()
				&& JbApplication.scorelist.size() > 0) {
			HashMap<String, HashMap<String, Object>> scorebackup = (HashMap<String, HashMap<String, Object>>) JbApplication.scorelist.clone();
			Iterator<Map.Entry<String, HashMap<String, Object>>> iter = scorebackup.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, HashMap<String, Object>> entry = iter.next();
				HashMap<String, Object> myhashmap = entry.getValue();
				int adds = Integer.valueOf(String.valueOf(myhashmap.get("adds")));
				if ( adds == 1 )
				{
					String hbid = String.valueOf(myhashmap.get("hbid"));
					String gbid = String.valueOf(myhashmap.get("gbid"));
					if(hbid.equals(String.valueOf(id))  && ! myballs.contains(gbid) )
					{
						String mykey = String.valueOf(ty) + "_"	+ String.valueOf(myhashmap.get("id"));
						JbApplication.scoreidlist.remove(mykey);
						JbApplication.scorelist.remove(mykey);
						myballinfo.AcSTime.remove(mykey);
						if(mykey.equals(myballinfo.LasKey))
						{
							myballinfo.GetAcTime();
						}												
					}
					if(gbid.equals(String.valueOf(id))  && ! myballs.contains(hbid) )
					{
						String mykey = String.valueOf(ty) + "_"	+ String.valueOf(myhashmap.get("id"));
						JbApplication.scoreidlist.remove(mykey);
						JbApplication.scorelist.remove(mykey);
						myballinfo.AcSTime.remove(mykey);
						if(mykey.equals(myballinfo.LasKey))
						{
							myballinfo.GetAcTime();
						}												
					}							
				}
				IsGcache = false;
			}
			scorebackup .clear();
			
    	}
		notifyWidget();
	}
	
	
	/**
	 * Reconciles followed match ids with the cached list in the same way as GetBallData and
	 * returns the newly cached ids, comma-joined. Ids no longer cached are removed from the
	 * follows and the display only when scorelist has entries. With an empty scorelist they stay
	 * in the follow list.
	 */
	private String GetFollowData(int mapkey,String cachekey) {
		
		String addfollow = "";
		if( BallInfoArr.isEmpty() || BallInfoArr.size() == 0)
			return addfollow;
		
		MyBall myballinfo = BallInfoArr.get(mapkey);
		if( myballinfo == null )
	    	return addfollow;
	    List<String> myfollows = myballinfo.GetFollows();
	    List<String> delfollows = new ArrayList<String>();
	    
		if (!myfollows.isEmpty() && myfollows.size() > 0) 
		{
			for (int i = 0; i < myfollows.size(); i++) {
				delfollows.add(myfollows.get(i));
			}
		}

		String myjson = Common.GetCache(context, cachekey);
		if( !myjson.equals("") && ! myjson.equals("[]"))
		{
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(myjson);
				if (jsonArray != null && jsonArray.length() > 0) {

					int len = jsonArray.length();
					for (int j = 0; j < len; j++)
					{
						int id = 0;
						try {
							id = jsonArray.getJSONObject(j).getInt("id");
						} catch (JSONException e) {
						}
						if (id > 0) {
							if ( ! myfollows.contains(String.valueOf(id))) {
								myballinfo.AddFollow(id);
								
								if( addfollow.equals(""))
									addfollow =  String.valueOf(id);
							    else
							    	addfollow = addfollow + "," + String.valueOf(id);
							}
							else
							{
								delfollows.remove(String.valueOf(id));
							}
						}
						
					}
				}				
			} catch (JSONException e) {

			}
		}
		
		try
		{
			
			if( ! delfollows.isEmpty() && delfollows.size() > 0)
			{
				
				if (!JbApplication.scorelist.isEmpty() && JbApplication.scorelist.size() > 0) 
				{
					for (int i = 0; i < delfollows.size(); i++) {
						myfollows.remove(delfollows.get(i));
				    	String mykey = String.valueOf(mapkey) + "_"	+ delfollows.get(i);
				    	JbApplication.scoreidlist.remove(mykey);
						JbApplication.scorelist.remove(mykey);
						myballinfo.AcSTime.remove(mykey);
						if(mykey.equals(myballinfo.LasKey))
						{
							myballinfo.GetAcTime();
						}
					}
				}
				delfollows.clear();
			}
			
		}
		catch(Exception ex)
		{
		}
		
		return addfollow;
	}
	
	
	/**
	 * Fills ScoreViews from the entry at mId and binds the body click to that match. With no
	 * entries it shows "0/0" and a loading or no-follow message. A missing network overrides the
	 * text with the no-network message and skips the click binding.
	 */
	private void buildUpdate(Context appContext) {
		JbApplication.IsUpScreen = false;
		boolean isupmin = false;
		HashMap<String, Object> scoremap = null;

		int slid = 0;
		int scoreid = 0;
		mCount = JbApplication.scoreidlist.size();
		String typename = "football";
		if (mCount > 0) {
			// First render: the first live entry wins at once, otherwise the first pre-match
			// entry, otherwise the last entry. For example, statuses [2, 0, 1] show entry 2 at i =
			// 1, then entry 3 replaces it at i = 2 and the loop stops.
			if (mId < 0) {
				boolean issf = false;
				for (int i = 0; i < mCount; i++) {
					try {
						String mapkey = JbApplication.scoreidlist.get(i);
						scoremap = JbApplication.scorelist.get(mapkey);
						if( scoremap == null )
							continue;
						int mflag = (Integer) scoremap.get("mflag");

						if (mflag == 1)
						{
							// mId is set before DefView because DefView prints it in the
							// "mId/mCount" counter.
							mId = i + 1;
							scoreid = (Integer) scoremap.get("id");
							typename = (String) scoremap.get("typename");
							DefView(isupmin, mflag, scoremap);
							try {
								slid = (Integer) scoremap.get("slid");
							} catch (Exception ex) {
							}
							break;
						}						
						
						if (mflag == 0 && !issf) 
						{
							mId = i + 1;
							scoreid = (Integer) scoremap.get("id");
							typename = (String) scoremap.get("typename");
							DefView(isupmin, mflag, scoremap);
							try {
								slid = (Integer) scoremap.get("slid");
							} catch (Exception ex) {
							}
							issf = true;
						}
						if (i == mCount - 1 && !issf) {
							mId = i + 1;
							scoreid = (Integer) scoremap.get("id");
							typename = (String) scoremap.get("typename");
							DefView(isupmin, mflag, scoremap);
							slid = (Integer) scoremap.get("slid");
							break;
						}
					} catch (Exception ex) {

					}
				}
				// Rndid is the request code RviewClick passes to PendingIntent.getActivity, so
				// changing it gives the body click a separate PendingIntent.
				JbApplication.Rndid++;
			} else {
				// The list can shrink after removals, so an out-of-range position wraps to the
				// first entry.
				if (mId > mCount) {
					mId = 1;
					JbApplication.Rndid++;
				}

				try {
					String mapkey = JbApplication.scoreidlist.get(mId - 1);
					scoremap = JbApplication.scorelist.get(mapkey);
					if( scoremap != null )
					{
					
						int mflag = (Integer) scoremap.get("mflag");
						scoreid = (Integer) scoremap.get("id");
						typename = (String) scoremap.get("typename");
						DefView(isupmin, mflag, scoremap);
						slid = (Integer) scoremap.get("slid");				
					}
				} catch (Exception ex) {

				}

			}
			IsNetWork = true;
		} else {
			ScoreViews.setTextViewText(R.id.WgTLefTex, "");
			ScoreViews.setTextViewText(R.id.WgBLefTex, "");
			ScoreViews.setTextViewText(R.id.WgMRigTex, "");
			ScoreViews.setTextViewText(R.id.WgBRigTex, "");
			ScoreViews.setTextViewText(R.id.WgTRigTex, "");
			ScoreViews.setTextViewText(R.id.WgConTex, "0/0");
			if(IsLoading)
				ScoreViews.setTextViewText(R.id.WgMLefTex, this.getResources().getString(R.string.wgloading_str));
			else
				ScoreViews.setTextViewText(R.id.WgMLefTex, this.getResources().getString(R.string.wgnofollow_str));
			
		}
		
		boolean iswork = Common.checkNetworkInfo(context);
		if (!iswork)
		{
			ScoreViews.setTextViewText(R.id.WgTLefTex, "");
			ScoreViews.setTextViewText(R.id.WgBLefTex, "");
			ScoreViews.setTextViewText(R.id.WgMRigTex, "");
			ScoreViews.setTextViewText(R.id.WgBRigTex, "");
			ScoreViews.setTextViewText(R.id.WgTRigTex, "");
			ScoreViews.setTextViewText(R.id.WgMLefTex,this.getResources().getString(R.string.wgnonetwork_str));
			IsNetWork = false;
		}
		else
		   RviewClick(scoreid, slid, typename);

	}

	/**
	 * Writes the counter, league, team names, status text and scores. A one-digit mId with a
	 * two-digit mCount is zero-padded: mId 3 with mCount 12 gives "03/12".
	 */
	private void DefView(boolean isupmin, int mflag,
			HashMap<String, Object> myscoremap) {
		
		// 更新头部数字
		String wgstr = String.valueOf(mId) + "/" + mCount;
		if (mId < 10 && mCount > 9) // 小于10 用 0补
			wgstr = "0" + wgstr;
		ScoreViews.setTextViewText(R.id.WgConTex, wgstr);
		
		// 更新比赛联赛名
		ScoreViews.setTextViewText(R.id.WgTLefTex, (String) myscoremap
				.get("lename"));// 联赛名

		// 更新方名
		ScoreViews.setTextViewText(R.id.WgMLefTex, (String) myscoremap
				.get("hname"));// hname

		ScoreViews.setTextViewText(R.id.WgBLefTex, (String) myscoremap
				.get("gname"));// gname
		// 更新比赛信息 赛事标识0赛前，1比赛中，2完场
		String mydetail = "";
		String mysd = (String) myscoremap.get("mfdetail");
		// A pre-match sd must parse with the Date(String) constructor. A failure here is absorbed
		// by the catch blocks in buildUpdate. English locales get a 12-hour time with an AM/PM
		// marker.
		if (mflag == 0) {
			Date stime = new Date(mysd);
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
			if (IsEng)
				format = new SimpleDateFormat("MM/dd hh:mm aaa");
			mydetail = format.format(stime);
		} else if (mflag == 1) {
			mydetail = mysd;
			String mytime=(String)myscoremap.get("stime");
			
			if (mytime != null && ! mytime.equals(""))
			{				
				// Live minute is the stored mn plus whole minutes since the sync time mtime,
				// capped at 45. For example, mn "30.0" synced 10 minutes ago shows 40, and mn 40
				// synced 12 minutes ago shows 45. A value of -1 or below shows no minute.
				double mysmin = Double.parseDouble(mytime);
				if( mysmin > -1 )
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String NowTime = sdf.format(new Date());
					String BegTime = String.valueOf(myscoremap.get("mtime"));
					try
					{
						Date begin = sdf.parse(BegTime);
						Date end = sdf.parse(NowTime);
						long between = (end.getTime() - begin.getTime());
						mysmin = mysmin + between/60000;
					}
					catch(ParseException ex)
					{
						
					}
					if( mysmin > 45 )
						mysmin =45;
					mydetail = mydetail + " " + String.valueOf((int)mysmin) + "'";
				}
			}
		} else {
			mydetail = mysd;
			// For other statuses an sd such as "X|date" becomes "MM/dd X". A bar at position 0, or
			// nothing after the bar, leaves sd unchanged.
			if( mysd.indexOf("|") > 0)
			{
				int len = mysd.indexOf("|");
				String mytime = mysd.substring(len+1); 
				if( ! mytime.equals(""))
				{
					Date stime;
					try {
						stime = new Date(mytime);
						SimpleDateFormat format = new SimpleDateFormat("MM/dd");
						mydetail = format.format(stime) + " " + mysd.substring(0,len);
					} catch (Exception e) {
						
					}					
				}
			}
			
		}
		ScoreViews.setTextViewText(R.id.WgTRigTex, mydetail);
		// 设置比分比分及颜色
		if (mflag == 1)
		{
			ScoreViews.setTextColor(R.id.WgMRigTex, this.getResources().getColor(R.drawable.scorec));
			ScoreViews.setTextColor(R.id.WgBRigTex, this.getResources().getColor(R.drawable.scorec));
		}
		else
		{
			ScoreViews.setTextColor(R.id.WgMRigTex,Color.WHITE);
			ScoreViews.setTextColor(R.id.WgBRigTex,Color.WHITE);			
		}
		if (mflag == 0) 
		{
			ScoreViews.setTextViewText(R.id.WgMRigTex, "--");
			ScoreViews.setTextViewText(R.id.WgBRigTex, "--");
		} 
		else 
		{
			String hscore = String.valueOf(myscoremap.get("hscore"));
			String gscore = String.valueOf(myscoremap.get("gscore"));
			ScoreViews.setTextViewText(R.id.WgMRigTex, hscore);
			ScoreViews.setTextViewText(R.id.WgBRigTex, gscore);
		}
	}

	/**
	 * Opens the sport's bundled pages in MainScreen. With no score id the target is matches.shtml.
	 * Otherwise it is livepreview.shtml with liveid, plus slid when that is positive. For example,
	 * football with id 123 and slid 0 gives football/livepreview.shtml?liveid=123.
	 */
	private void RviewClick(int scoreid, int slid, String balltype) {
		String goUrl = "file:///android_asset/" + balltype + "/matches.shtml";
		if (scoreid > 0) {
			if (slid > 0)
				goUrl = "file:///android_asset/" + balltype
						+ "/livepreview.shtml?liveid=" + scoreid + "&slid="
						+ slid;
			else
				goUrl = "file:///android_asset/" + balltype
						+ "/livepreview.shtml?liveid=" + scoreid;
		}
		int rndid = JbApplication.Rndid;
		Intent m_Intent = new Intent(this, MainScreen.class);		
		Bundle bundle = new Bundle();
		bundle.putString("From", "Widget");
		bundle.putString("BallType", balltype);
		bundle.putString("GoUrl", goUrl);
		m_Intent.putExtras(bundle);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent openIntent = PendingIntent.getActivity(this,
				rndid, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ScoreViews.setOnClickPendingIntent(R.id.WgBody, openIntent);
	}

	/**
	 * Wraps backwards: mId 1 with mCount 5 becomes 5.
	 */
	private void doPrev() {
		mId--;
		if (mId == 0)
			mId = mCount;
		JbApplication.Rndid++;
		notifyWidget();
	}

	/**
	 * Wraps forwards: mId 5 with mCount 5 becomes 1.
	 */
	private void doNext() {
		mId++;
		if (mId > mCount)
			mId = 1;
		JbApplication.Rndid++;
		notifyWidget();
	}

	/**
	 * Stores the numeric value, the current time and the token on the given sport. balltype must
	 * be a registered key.
	 */
	public void SetLastMidified(int balltype, long mscoend, String lastmidified) {
		MyBall myball = BallInfoArr.get(balltype);
		myball.AcMsd = mscoend;
		myball.AcTime = new Date();
		myball.lastmidified = lastmidified;
	}
	
	/**
	 * Runs on the main thread. It needs the cached "Notify-Enable" flag set to "1" and the cache
	 * entry named by the event's "ca" set to "1". An event that names a match by id and ty is
	 * shown only if that match is in the widget list, and ticker and content text must both be
	 * non-empty.
	 */
	public void SendNofi(final JSONObject evtObject) {
		mHandler.post(new Runnable() {
			public void run() {
				
				boolean isnof = true;
				
				String mynof = Common.GetCache(context, "Notify-Enable");
				
				if (mynof.equals("1")) {
					if (evtObject != null) {
						int scoreid = 0;
						int type = 0;
						try {
							scoreid = evtObject.getInt("id");
						} catch (JSONException e) {
							
						}
						try {
							type = evtObject.getInt("ty");
						} catch (JSONException e) {
							
						}	
						if( scoreid > 0 && type > 0)
						{
							String mykey = String.valueOf(type) + "_" + String.valueOf(scoreid);
							if (!JbApplication.scoreidlist.contains(mykey))
								return;
						}
						// Sound and vibration mode: 3 means neither, 2 means sound only when
						// Notify-Ring is "1", 1 means vibration only when Notify-Shake is "1", and
						// 0 means both when both flags are set.
						int nationType = 3;
						int ringType = 0;
						String IsTong = "";
						try {
							String cakey = evtObject.getString("ca");
							if( ! cakey.equals(""))
							   IsTong = Common.GetCache(context, cakey);
						} catch (JSONException e) {
							
						}
						if( IsTong.equals("1") )
						{
							String tickerText = "";
							String contentTitle = "";
							String contentText = "";
							String goUrl = "";
							try {
								tickerText = evtObject.getString("t");
							} catch (JSONException e) {
								
							}
							try {
								contentTitle = evtObject.getString("ct");
							} catch (JSONException e) {
								
							}							
							try {
								ringType = evtObject.getInt("rt");
							} catch (JSONException e) {
								
							}
							try {
								contentText = evtObject.getString("c");
							} catch (JSONException e) {
								
							}
							try {
								goUrl = evtObject.getString("u");
							} catch (JSONException e) {
								
							}
							if( isnof )
							{
								if (!tickerText.equals("") && !contentText.equals("")) 
								{
									String myring = Common.GetCache(context, "Notify-Ring");
									String myvibr = Common.GetCache(context, "Notify-Shake");
									if( myring.equals("1"))
										nationType = 2;
									if( myvibr.equals("1"))
									{
										if( nationType == 2 )
											  nationType =0;
										else
											nationType =1;
											
									}										
									
									NotificationManager m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);						
									Intent m_Intent = new Intent(context,MainScreen.class);
									Bundle bundle = new Bundle();
									bundle.putString("BallType", JbApplication.BallType);					
									bundle.putString("GoUrl", goUrl);
									m_Intent.putExtras(bundle);
									m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
									Notification m_Notification = new Notification();
									m_Notification.icon = R.drawable.icon;
									m_Notification.tickerText = tickerText;
									m_Notification.when = System.currentTimeMillis();
									m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
									Uri ringURI = Uri.parse("android.resource://com.evrotia.app.score/raw/ballring"); 
									if( ringType == 1 )
									   ringURI = Uri.parse("android.resource://com.evrotia.app.score/raw/acring"); 
										
									// Alternates 1000 ms of wait and vibration, starting with a 1
									// s delay.
									long[] vibrate = new long[] { 1000, 1000,1000, 1000, 1000 };
									switch (nationType) {
									case 0:
										m_Notification.vibrate = vibrate;
										m_Notification.sound = ringURI;
										break;
									case 1:
										m_Notification.vibrate = vibrate;
										break;
									case 2:
										m_Notification.sound = ringURI;
										break;
									}							
									m_Notification.setLatestEventInfo(context,contentTitle, contentText, m_PendingIntent);
									// Every notification uses id 0, so a new one replaces the
									// previous one.
									m_NotificationManager.notify(0, m_Notification);								
								}
							}
						}									
					}
				}
			}
		});
	}
	
	/**
	 * Posts a notification whose mode, sound and texts come straight from the caller, with no
	 * cached flags checked. The target URL is lowercased, and id 0 replaces any earlier
	 * notification.
	 */
	public void SendNofi(final int nationType,final int ringType, final String tickerText,final String contentTitle,final String contentText,final String goUrl) {
		mHandler.post(new Runnable() {
			public void run() {
				NotificationManager m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);						
				Intent m_Intent = new Intent(context,MainScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("BallType", JbApplication.BallType);					
				bundle.putString("GoUrl", goUrl.toLowerCase());
				m_Intent.putExtras(bundle);
				m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification m_Notification = new Notification();
				m_Notification.icon = R.drawable.icon;
				m_Notification.tickerText = tickerText;
				m_Notification.when = System.currentTimeMillis();
				m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Uri ringURI = Uri.parse("android.resource://com.evrotia.app.score/raw/ballring");
				if( ringType == 1 )
				{
				   ringURI = Uri.parse("android.resource://com.evrotia.app.score/raw/acring"); 
				}				
				long[] vibrate = new long[] { 1000, 1000,1000, 1000, 1000 };
				switch (nationType) {
				case 0:
					m_Notification.vibrate = vibrate;
					m_Notification.sound = ringURI;
					break;
				case 1:
					m_Notification.vibrate = vibrate;
					break;
				case 2:
					m_Notification.sound = ringURI;
					break;
				}							
				m_Notification.setLatestEventInfo(context,contentTitle, contentText, m_PendingIntent);
				m_NotificationManager.notify(0, m_Notification);								
			}
		});
	}	

	/**
	 * Rebuilds the whole RemoteViews and pushes it to every instance of the provider. It does
	 * nothing unless RunMode is above 1.
	 */
	private void notifyWidget() {
		if( JbApplication.RunMode > 1 )
		{
			buildUpdate(this);
			linkButtons(this, ScoreViews);
			if (manager != null)
				manager.updateAppWidget(scorename, ScoreViews);
		}
	}
	


	/**
	 * Only rereads the cache into form pairs, and only when IsGcache allows it, then recounts. The
	 * next AsyncLoader run sends the pairs.
	 */
	private void reloadQueue() {
		
	   GetFollowCache();
		

		if (!JbApplication.scorelist.isEmpty()) {
			mCount = JbApplication.scorelist.size();
		} else {
			mCount = 0;
		}

	}

	
	/**
	 * Both buttons use request code 0 but different actions, so Android keeps them as two separate
	 * PendingIntents, each delivered to onStart.
	 */
	private void linkButtons(Context appContext, RemoteViews views) {

		ComponentName serviceName = new ComponentName(appContext,
				ScoreWidgetService.class);

		Intent PrevIntent = new Intent(
				Globals.ACTION_APP_WIDGET_PREV);
		PrevIntent.setComponent(serviceName);
		PendingIntent PrevPendingIntent = PendingIntent.getService(
				appContext, 0, PrevIntent, 0);
		views.setOnClickPendingIntent(R.id.WgPrevImg,
				PrevPendingIntent);

		Intent NextIntent = new Intent(
				Globals.ACTION_APP_WIDGET_NEXT);
		NextIntent.setComponent(serviceName);
		PendingIntent NextPendingIntent = PendingIntent.getService(
				appContext, 0, NextIntent, 0);
		views.setOnClickPendingIntent(R.id.WgNextImg,
				NextPendingIntent);

	}
	
	/**
	 * Lets code that binds to the service call its public methods directly.
	 */
	public class LocalBinder extends Binder
	{
		ScoreWidgetService getService()
		{
			return ScoreWidgetService.this;
		}
	}
	
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Announces "closeservice" and empties the shared lists and the sport map, so the next
	 * StartWidget rebuilds the seven sports and reloads from scratch. IsLoading is set so the
	 * widget shows the loading text.
	 */
	public void StopWidget()
	{
        try
        {
            stopreceiver();
          	Intent intent2 = new Intent("com.evrotia.app.score.msg");
		    intent2.putExtra("action", "closeservice");
		    sendBroadcast(intent2);	  
		    JbApplication.LastMidified="";
            if( JbApplication.scorelist != null )
                JbApplication.scorelist.clear();
            if( JbApplication.scoreidlist != null )
            	JbApplication.scoreidlist.clear();
            if( BallInfoArr != null)
               BallInfoArr.clear();
            
        } catch (Exception e) {
               
        }	
        IsLoading = true;
	}
	
	
	public void onDestroy() {

       // The choice between full teardown and receiver removal only depends on
       // JbApplication.MyRunMode, which is a different field from RunMode.
       if( JbApplication.MyRunMode > 1)
       {
            StopWidget();
       } 
       else
       {
            stopreceiver(); // onCreate's StartWidget registered it in every run mode
       }
       stop();
       super.onDestroy();
	}
		
	/**
	 * Releases the wake lock and the Wi-Fi lock, cancels the timer task and the Timer thread, and
	 * shuts down pooled HTTP connections. Each step has its own try, so one failure does not skip
	 * the rest.
	 */
	private void stop() {
	
		releaseWakeLock();
		try
		{
		  if( wifilock != null )
		      wifilock.release();
		}
		catch(Exception ex)
		{
		}
		try
		{
			if( mTask != null )
			{
				mTask.cancel();
				mTask=null;
			}
			if( mTimer != null )
			{
				mTimer.cancel();
				mTimer = null;
			}
		}
		catch(Exception ex){
             ex.printStackTrace();
		}
		try
		{
			httpclient.getConnectionManager().shutdown();
		}
		catch(Exception ex)
		{
			
		}
	
	}
	
	/**
	 * Creates the lock once, tagged with the class's canonical name. Failures are ignored, which
	 * leaves wakeLock null.
	 */
	private void acquireWakeLock() {
	       if (wakeLock == null) {
	           try
	           {
	               PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	               wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
	            		(getClass().getCanonicalName()));
	               wakeLock.acquire();
	           }
	           catch(Exception ex)
	           {
	        	   
	           }
	       }
	}

	private void releaseWakeLock() 
	{
	        if (wakeLock != null && wakeLock.isHeld())
	        {
	            wakeLock.release();
	            wakeLock = null;
	        }
	}
	
	/**
	 * Registers a runtime receiver for screen on/off, phone state and the app's setting action.
	 * onReceive acts only on screen on and screen off.
	 */
	private void startreceiver() 
	{
       if( receiver == null )
       {
    	 try
    	 {
	         receiver = new MyBroadcastReceiver();
	         IntentFilter filter = new IntentFilter();
	         filter.addAction(Intent.ACTION_SCREEN_ON);
	         filter.addAction(Intent.ACTION_SCREEN_OFF);
	         filter.addAction("android.intent.action.PHONE_STATE");
	         filter.addAction("com.evrotia.app.setting");
	         registerReceiver(receiver, filter);   
    	 } 	 
    	 catch(Exception ex)
    	 {
    		 
    	 }
       }
	}
		
	private void stopreceiver() 
	{
      if( receiver != null )
      {
    	 unregisterReceiver(receiver);  
      }
	}
	
    /**
     * Screen on redraws the widget at once and, when no load is running, starts a new one. Both
     * are queued on the main-thread handler so the AsyncTask is created there.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver 
    {
    	public void onReceive(Context context, Intent intent) {
    		try
	    	{
	    		if (intent != null) 
	    		{
				     String action = intent.getAction();
				     if ( action != null)
				     {
						 if (action.equals(Intent.ACTION_SCREEN_ON)) 
						 {
							IsScreenOn =true;
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);	
							
							 if( ! isupinfo && !IsNofBusy && IsAcSTime )
					    	 {
								 Message msg2 = new Message();
								 msg2.what = 1;
								 handler.sendMessage(msg2);	
					    	 }
							 
						 } 
						 else if (action.equals(Intent.ACTION_SCREEN_OFF)) 
						 {
							IsScreenOn =false;
						 }
				     }
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		
	    	}
	    }

    }
	
    
	/**
	 * Background refresh: read cached follows, POST them, merge the reply, then redraw on the main
	 * thread. In RunMode 1 it first waits 20 s. IsGcache is set back to true so the next run
	 * rereads the cache.
	 */
	class AsyncLoader extends AsyncTask<Void, Integer, Object> {

		@Override
		protected void onPreExecute() {
			isupinfo = true;
		}

		protected Void doInBackground(Void... params) 
		{
			if( JbApplication.RunMode == 1 )
			{
				try
				{
					Thread.sleep(20000);
				}
				catch(Exception ex)
				{
					
				}				
			}
			
			GetFollowCache();
        	String myfavstr = GetNewFav();
            if (!myfavstr.equals(""))
                  DealFavData(myfavstr);
            IsGcache = true;
			return null;
		}

		@Override
		protected void onPostExecute(Object reslut) {
			isupinfo = false;
			IsLoading = false;
			notifyWidget();
		}
	}	

}
