/*
 * Polls a per-sport change feed over HTTP and applies the returned JSON to the shared score state
 * in JbApplication. A caller invokes RefreshTimely repeatedly. It runs CheckAcTime and, when a
 * refresh is due and none is running, starts the runnable on a new thread. The runnable sends a
 * conditional GET with If-Modified-Since, unzips and reads the body, and keeps the returned
 * Last-Modified for the next request. It then passes a brace-wrapped body to DealAppData,
 * DealRefreshData or both, depending on JbApplication.RunMode. DealRefreshData updates entries in
 * JbApplication.scorelist and, in run mode 2, may record football events and post a notification
 * through SendNofi.
 */
package com.evrotia.app.score;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBall {

	private int id = 0;
	private String name = "football";
	/**
	 * Built once in InitNetWork from name and JbApplication.SysLang, and never changed afterwards.
	 */
	private String RefreshUrl = "";
	private HttpClient httpclient = null;

	/**
	 * A refresh is due once at least AcMsd milliseconds have passed since AcTime; an AcMsd of -1
	 * turns this timer off, and nothing in this class moves AcTime forward.
	 */
	public Date AcTime = new Date();
	public long AcMsd = -1;
	/**
	 * LasKey and LasTime are filled by GetAcTime from the earliest entry of AcSTime and read by
	 * CheckAcTime.
	 */
	public String LasKey = "";
	public Date LasTime = null;
	/**
	 * Sent as If-Modified-Since. It is empty until the first request fills it from
	 * JbApplication.LastMidified or from a timestamp one minute old, and each 200 response
	 * carrying a Last-Modified header replaces it.
	 */
	public String lastmidified = "";

	private List<String> follows = new ArrayList<String>();
	private List<String> balls = new ArrayList<String>();
	public HashMap<String, Date> AcSTime = new HashMap<String, Date>();
	/**
	 * isup is true while the runnable's request is in progress, which keeps RefreshTimely from
	 * starting a second thread; isac holds the result of the last CheckAcTime.
	 */
	private boolean isup = false;
	private boolean isac = false;
	private boolean IsNofBusy = true;

	/**
	 * The network setup runs here, so RefreshUrl is ready before any refresh can be triggered.
	 */
	public MyBall(int _id, String _name) {
		id = _id;
		name = _name;
		InitNetWork();
	}

	/**
	 * Stale checking is off, and the client waits up to 20 s to connect and 60 s for socket data.
	 * Only the four listed SysLang values get their own feed suffix. Any other value falls back to
	 * "_en", so for name "football" the id becomes change_football_en.
	 */
	private void InitNetWork() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		httpclient = new DefaultHttpClient(httpParameters);
		if (JbApplication.SysLang.equals("zh-cn")
				|| JbApplication.SysLang.equals("zh-hk")
				|| JbApplication.SysLang.equals("zh-tw")
				|| JbApplication.SysLang.equals("ko-kr"))
			RefreshUrl = "http://activity-feed.example/activity?id=change_" + name
					+ "_" + JbApplication.SysLang;
		else
			RefreshUrl = "http://activity-feed.example/activity?id=change_" + name
					+ "_en";
	}

	public int GetId() {
		return this.id;
	}

	public String GetName() {
		return this.name;
	}

	/**
	 * Returns the list itself rather than a copy, so changes made by a caller affect this object.
	 */
	public List<String> GetFollows() {
		return follows;
	}

	/**
	 * Ids are stored as decimal strings, so lookups must use the string form; duplicates are kept,
	 * since ArrayList.add always returns true.
	 */
	public boolean AddFollow(int scoreid) {
		return follows.add(String.valueOf(scoreid));
	}

	public List<String> GetBalls() {
		return balls;
	}

	public boolean AddBall(int ballid) {
		return balls.add(String.valueOf(ballid));
	}

	/**
	 * Sets isac when either of two cases holds: the timer has run out for this sport while
	 * JbApplication.MenuFlag is 1 and JbApplication.BallType equals name, or LasTime is less than
	 * two whole minutes ahead of now.
	 */
	private void CheckAcTime() {
		Date CuTime = new Date();
		isac = false;

		if (AcMsd > -1 && JbApplication.MenuFlag == 1
				&& JbApplication.BallType.equals(this.name)) {
			long between = (CuTime.getTime() - AcTime.getTime());
			if (between >= AcMsd) {
				isac = true;
			}
		}
		// Integer division truncates. LasTime 179 s ahead gives 2 and does not trigger, while 119
		// s ahead gives 1 and does. A LasTime already past gives zero or less and always triggers.
		if (!isac && LasTime != null
				&& ((LasTime.getTime() - CuTime.getTime()) / (60 * 1000)) < 2L)
			isac = true;

	}

	/**
	 * Meant to be called periodically; it does nothing while isup is set, and any exception,
	 * including a failure to start the thread, is swallowed.
	 */
	public void RefreshTimely() {
		try {
			if (!isup) {
				CheckAcTime();
				if (isac) {
					new Thread(runnable).start();
					isac = false;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the worker thread started by RefreshTimely and shares isup and lastmidified with the
	 * rest of the object.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				isup = true;
				String rsstr = "";
				HttpGet httpRequest = new HttpGet(RefreshUrl);
				// Asks for a compressed body; the reply is only unzipped when its Content-Encoding
				// header says gzip.
				httpRequest.addHeader("Accept-Encoding", "gzip");
				if (lastmidified.equals("")) {
					if (!JbApplication.LastMidified.equals("")) {
						lastmidified = JbApplication.LastMidified;
					} else {
						// no known Last-Modified yet: use one minute ago as an HTTP date
						SimpleDateFormat sdf = new SimpleDateFormat(
								"E, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
						// Falls back to one minute before now, formatted in GMT as an HTTP date
						// with English day and month names.
						long ltime = System.currentTimeMillis() - 60L * 1000L;
						sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
						lastmidified = sdf.format(ltime);
					}
				}
				httpRequest.addHeader("If-Modified-Since", lastmidified);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				// Only a 200 reply with a body is read. Any other status, such as 304 when nothing
				// changed since lastmidified, leaves rsstr empty, so no handler runs.
				if (httpResponse.getStatusLine().getStatusCode() == 200
						&& entity != null) {
					InputStream in = entity.getContent();
					Header contentEncoding = httpResponse
							.getFirstHeader("Content-Encoding");
					if (contentEncoding != null
							&& contentEncoding.getValue().equalsIgnoreCase(
									"gzip")) {
						in = new GZIPInputStream(in);
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int ch;
					byte[] resp = new byte[128];
					// Copies the stream in 128-byte chunks; read returns how many bytes it
					// actually filled, and only that many are written.
					while ((ch = in.read(resp)) != -1) {
						bos.write(resp, 0, ch);
					}
					bos.flush();

					// Decoded with the platform default charset.
					rsstr = new String(bos.toByteArray());

					Header header = httpResponse.getFirstHeader("Last-Modified");
					if (header != null) {
						lastmidified = header.getValue();
					}
				}
				// Runs for non-200 replies too, so the response content is always consumed and the
				// connection can be reused by the client.
				if (entity != null) {
					entity.consumeContent();
				}

				// Cleared before parsing so a new refresh may start while this JSON is handled;
				// the finally block clears it again on every exit.
				isup = false;
				// A shape check only: text that begins with { and ends with } is handed on, and
				// full parsing happens in the handlers.
				if (!rsstr.equals("") && rsstr.startsWith("{")
						&& rsstr.endsWith("}")) {
					// RunMode 1 hands the raw JSON to the app, 2 updates scores and may notify,
					// and 3 does both with scores first. DealRefreshData's notification step only
					// runs in mode 2, and any other mode drops the data.
					if (JbApplication.RunMode == 1) {
						DealAppData(rsstr);
					} else if (JbApplication.RunMode == 2) {
						DealRefreshData(rsstr);
					} else if (JbApplication.RunMode == 3) {
						DealRefreshData(rsstr);
						DealAppData(rsstr);
					}

				}

			} catch (Exception e) {
				isup = false;

			} finally {
				isup = false;
			}

		}
	};

	/**
	 * Parses once only to validate. The original string, not the parsed object, is stored via
	 * JbApplication.AddChData and announced with a broadcast whose action extra is "upwebjson".
	 * Invalid JSON and any failure in storing or sending are dropped silently.
	 */
	private void DealAppData(String jsonstr) {
		boolean isok = true;
		try {
			new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}
		if (isok) {
			try {
				JbApplication.AddChData(jsonstr);
				Intent intent = new Intent("com.evrotia.app.score.msg");
				intent.putExtra("action", "upwebjson");
				JbApplication.context.sendBroadcast(intent);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the array keyed by this sport's name, and a missing array ends the whole call through
	 * the outer catch. Each element needs integer id and ty fields and a vs array; an element
	 * without them is skipped by the inner catch while the loop goes on.
	 */
	private void DealRefreshData(String jsonstr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			if (jsonObject == null)
				return;
			JSONArray jsonArray = jsonObject.getJSONArray(this.name);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject myjsonobj = jsonArray.getJSONObject(i);
						int id = myjsonobj.getInt("id");
						int type = myjsonobj.getInt("ty");
						// -2 marks wst as absent, so the stored mflag is left alone. A wst of 2 is
						// stored as 0, and other values are stored unchanged.
						int mflag = -2;
						try {
							mflag = myjsonobj.getInt("wst");
							if (mflag == 2)
								mflag = 0;
						} catch (JSONException e) {
						}
						String mfdetail = null;
						try {
							mfdetail = myjsonobj.getString("sd");
						} catch (JSONException e) {
							mfdetail = "";
						}
						String stime = null;
						try {
							// mn is read as a double, so 45 becomes "45.0".
							stime = String.valueOf(myjsonobj.getDouble("mn"));
						} catch (JSONException e) {
							stime = "";
						}

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Records when this update arrived, in local time; it is only stored
						// together with stime.
						String mtime = sdf.format(new Date());

						int hscore = 0;
						int gscore = 0;
						JSONArray vsjsonarr = myjsonobj.getJSONArray("vs");
						// Scores are taken only when vs has exactly two entries, the first as
						// hscore and the second as gscore. A zero score counts as absent, so a
						// score of 0 is never written over a stored one.
						if (vsjsonarr != null && vsjsonarr.length() == 2) {
							try {
								hscore = vsjsonarr.getJSONObject(0).getInt("s");
								gscore = vsjsonarr.getJSONObject(1).getInt("s");
							} catch (JSONException e) {
							}

						}
						// Entries with id 0 or below are ignored. The key is type_id, e.g. ty 1
						// and id 2345 give "1_2345", the same form used for scorelist and
						// scoreidlist.
						if (id > 0) {
							// Set for every positive id, even when the key is not in scorelist.
							JbApplication.IsUpScreen = true;
							String mykey = String.valueOf(type) + "_"
									+ String.valueOf(id);
							HashMap<String, Object> myhashmap = JbApplication.scorelist
									.get(mykey);

							if (myhashmap != null) {
								if (mflag != -2)
									myhashmap.put("mflag", mflag);
								if (!mfdetail.equals(""))
									myhashmap.put("mfdetail", mfdetail);
								if (!stime.equals("")) {
									myhashmap.put("stime", stime);
									myhashmap.put("mtime", mtime);
								}
								if (hscore != 0)
									myhashmap.put("hscore", hscore);
								if (gscore != 0)
									myhashmap.put("gscore", gscore);

							}
							// Notification work depends only on RunMode, not on whether the score
							// entry existed.
							if (JbApplication.RunMode == 2) {
								int sflag = 0;
								int nationType = 3;
								int ringType = 0;
								String tickerText = "";
								String contentTitle = "";
								String contentText = "";
								String goUrl = "";
								try {
									sflag = myjsonobj.getInt("s");
								} catch (JSONException exception) {
									sflag = 0;
								}
								// Football updates whose s is 1 or 203 are logged to the
								// football_eventlist cache before any notification checks.
								if (name.equals("football") && (sflag == 1
										|| sflag == 203)) {
									SetEvent("football_eventlist",
											String.valueOf(id),
											String.valueOf(sflag));
								}
								// Three gates must all pass: the Notify-Enable cache value is "1",
								// the cache value named by the item's sca field is "1", and the
								// type_id key is in JbApplication.scoreidlist. A missing or empty
								// sca fails the second gate.
								boolean isnof = true;
								String mynof = Common.GetCache(
										JbApplication.context, "Notify-Enable");
								if (!mynof.equals("1")) {
									isnof = false;
								}
								if (isnof) {
									String IsTong = null;
									try {
										String cakey = myjsonobj
												.getString("sca");
										if (!cakey.equals(""))
											IsTong = Common.GetCache(
													JbApplication.context,
													cakey);
										else
											IsTong = "";
									} catch (JSONException exception) {
										IsTong = "";
									}
									if (!IsTong.equals("1")) {
										isnof = false;
									}
									if (isnof) {
										String myskey = String.valueOf(type)
												+ "_" + String.valueOf(id);
										if (!JbApplication.scoreidlist
												.contains(myskey))
											isnof = false;
									}
									if (isnof) {

										try {
											tickerText = myjsonobj
													.getString("wt");
										} catch (JSONException exception) {
										}

										try {
											contentTitle = myjsonobj
													.getString("ct");
										} catch (JSONException exception) {

										}
										try {
											ringType = myjsonobj.getInt("rt");
										} catch (JSONException exception) {
										}

										try {
											contentText = myjsonobj
													.getString("c");
										} catch (JSONException exception) {
										}
										try {
											goUrl = myjsonobj.getString("u");
										} catch (JSONException exception) {
										}

										if (isnof) {
											// Without wt ticker text nothing is shown, even when
											// title, text and URL are present.
											if (!tickerText.equals("")) {
												String myring = Common
														.GetCache(
																JbApplication.context,
																"Notify-Ring");
												String myvibr = Common
														.GetCache(
																JbApplication.context,
																"Notify-Shake");

												// nationType starts at 3, which SendNofi treats as
												// no sound and no vibration. Ring alone gives 2,
												// shake alone gives 1, and both give 0.
												if (myring.equals("1"))
													nationType = 2;
												if (myvibr.equals("1")) {
													if (nationType == 2)
														nationType = 0;
													else
														nationType = 1;
												}
												SendNofi(nationType, ringType,
														tickerText,
														contentTitle,
														contentText, goUrl);
											}

										}
									}
								}

							}
						}
					} catch (JSONException e) {
					}
				}
			}

		} catch (JSONException e) {
		}

	}

	/**
	 * Builds one auto-cancelling notification that opens MainScreen with the current BallType and
	 * the lower-cased URL as extras. It always uses notification id 0 and request code 0 with
	 * FLAG_UPDATE_CURRENT, so each new alert replaces the previous one along with its extras.
	 * Failures are swallowed.
	 */
	private void SendNofi(int nationType, int ringType, String tickerText,
			String contentTitle, String contentText, String goUrl) {
		try {
			NotificationManager m_NotificationManager;
			m_NotificationManager = (NotificationManager) JbApplication.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 当用户点击Notification时启动的Activity

			Intent m_Intent = new Intent(JbApplication.context,
					MainScreen.class);

			Bundle bundle = new Bundle();
			bundle.putString("BallType", JbApplication.BallType);
			bundle.putString("GoUrl", goUrl.toLowerCase());
			m_Intent.putExtras(bundle);
			m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent m_PendingIntent = PendingIntent.getActivity(
					JbApplication.context, 0, m_Intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification m_Notification = new Notification();

			m_Notification.icon = R.drawable.icon;

			m_Notification.tickerText = tickerText;

			m_Notification.when = System.currentTimeMillis();

			m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Uri ringURI = Uri.parse("android.resource://"
					+ "com.evrotia.app.score" + "/raw/ballring");
			// ringType 1 picks the acring raw resource; any other value keeps ballring.
			if (ringType == 1)
				ringURI = Uri.parse("android.resource://" + "com.evrotia.app.score"
						+ "/raw/acring");

			// Pattern of alternating off and on durations in milliseconds, one second each.
			long[] vibrate = { 1000, 1000, 1000, 1000, 1000 };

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
			default:
				break;
			}

			m_Notification.setLatestEventInfo(JbApplication.context,
					contentTitle, contentText, m_PendingIntent);

			m_NotificationManager.notify(0, m_Notification);

		} catch (Exception e) {
		}
	}

	/**
	 * Merges one event into a JSON object cached under ballevent, keyed by score id, so a later
	 * event for the same id overwrites the earlier one. The value is a string rather than a nested
	 * object; eflag "203" gives "{'s':203,'t':'<millis>'}". If the cached text is not JSON,
	 * jsonObject stays null and the old value is written back unchanged.
	 */
	private void SetEvent(String ballevent, String scoreid, String eflag) {
		try {
			String ecache = Common.GetCache(JbApplication.context, ballevent);
			JSONObject jsonObject = null;
			try {
				if (ecache != null && !ecache.equals(""))
					jsonObject = new JSONObject(ecache);
				else
					jsonObject = new JSONObject();
				String t = String.valueOf(System.currentTimeMillis());
				String value = "{'s':" + eflag + ",'t':'" + t + "'}";
				jsonObject.put(scoreid, value);
			} catch (JSONException e) {
			}
			if (jsonObject != null)
				ecache = jsonObject.toString();
			if (ecache != null && !ecache.equals(""))
				Common.SetCache(JbApplication.context, ballevent, ecache);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the AcSTime entry with the earliest date in LasTime and LasKey for CheckAcTime to
	 * use. It scans a shallow copy of the map, and on equal dates the first entry met in HashMap
	 * order wins. An empty map resets both fields.
	 */
	public void GetAcTime() {
		Date mylastime = null;
		String laskey = "";
		if (AcSTime != null && AcSTime.size() > 0) {
			HashMap<String, Date> AcSTimeBak = (HashMap<String, Date>) AcSTime
					.clone();
			Iterator<Map.Entry<String, Date>> iter = AcSTimeBak.entrySet()
					.iterator();
			Date enlastime = null;
			String mylaskey = "";
			while (iter.hasNext()) {
				Map.Entry<String, Date> entry = iter.next();
				enlastime = entry.getValue();
				mylaskey = entry.getKey();
				if (mylastime == null) {
					mylastime = enlastime;
					laskey = mylaskey;
				} else {
					if (enlastime.before(mylastime)) {
						mylastime = enlastime;
						laskey = mylaskey;
					}
				}
			}
			if (mylastime != null) {
				LasTime = mylastime;
				LasKey = laskey;
			}

		} else {
			LasTime = null;
			LasKey = "";
		}
	}

	private void CheckIsNofBusy() {
		String mynof = Common.GetCache(JbApplication.context, "Notify-Enable");
		if (!mynof.equals("1")) {
			IsNofBusy = false;
		} else {
			if (!IsNofBusy) {
				IsNofBusy = true;
			}

		}
	}

}
