/*
 * Static helpers used across the app: locale and screen queries, window brightness for day and
 * night modes, a query-string value eraser, network and service checks, an external browser
 * launch, length trimming, a SharedPreferences cache, toasts, version lookup and a persistent
 * random user id. The only shared state is the static fields: the cached width and height, and the
 * brightness SetNight saves for Setday to restore. getUserId builds on getRandomUserId, getMD5Str
 * and setUserId.
 */
package com.evrotia.app.score;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 公共类
 * 
 */
public class Common {
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	private static String RANDOM_USER_ID = "random_user_id";
	/**
	 * getUserId treats this stored value, which is also the default when none is stored, as
	 * meaning no id yet, and replaces it with a new random one.
	 */
	private static String USER_ID_DEFAULT = "6666666666666666";

	/**
	 * Example: language "zh" and country "CN" give "zh-cn"; an empty country gives a tag ending in
	 * "-".
	 */
	public static String getLang(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		return language.toLowerCase() + "-" + country.toLowerCase();
	}

	public static String getPhoneImei(Context context) {
		return "";
	}

	// 获取屏幕分辨率
	private static int Sw = 0;
	/**
	 * Zero means not yet read; GetW and GetH fill these once and then return the cached value for
	 * the rest of the process, even if the display size later changes.
	 */
	private static int Sh = 0;

	/**
	 * Reads the metrics fresh on every call and formats them as width*height, e.g. "480*800".
	 */
	public static String GetScreen(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return screenWidth + "*" + screenHeight;
	}

	public static int GetW(Context context) {
		if (Sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wMgr = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wMgr.getDefaultDisplay().getMetrics(dm);
			Sw = dm.widthPixels;
		}
		return Sw;
	}

	public static int GetH(Context context) {
		if (Sh == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wMgr = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wMgr.getDefaultDisplay().getMetrics(dm);
			Sh = dm.heightPixels;
		}
		return Sh;
	}

	// 调整亮度
	private static float DayBrightness = 0.7f;

	// 夜间
	public static void SetNight(Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Saves the current brightness so Setday can restore it. DayBrightness is 0.7 if Setday
		// runs before any SetNight.
		DayBrightness = lp.screenBrightness;
		// The value applies to this window only and ranges from 0 to 1. A window with no override
		// holds a negative value, so a SetNight from that state saves it, and Setday then restores
		// the system brightness.
		lp.screenBrightness = 0.1f;
		context.getWindow().setAttributes(lp);
	}

	// 日间
	public static void Setday(Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.screenBrightness = DayBrightness; // 恢复之前保存的亮度
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Blanks the value that follows the first occurrence of strKey, keeping the key and everything
	 * from the next "&". Example: "a=1&sid=xyz&b=2" with key "sid=" gives "a=1&sid=&b=2". With no
	 * later "&" the result ends at the key, and a missing key returns the input unchanged.
	 */
	public static String FilterString(String strOrigin, String strKey) {
		if (strOrigin == null) {
			return null;
		}

		int nStart = strOrigin.indexOf(strKey);
		if (nStart == -1) {
			return strOrigin;
		}

		String strPre = strOrigin.substring(0, strKey.length() + nStart);
		// The search for "&" starts right after the key, so an empty value ends at the next "&".
		int sk = nStart + strKey.length();
		int nEnd = strOrigin.indexOf("&", sk);

		if (nEnd == -1) {
			return strPre;
		}
		String strEnd = strOrigin.substring(nEnd, strOrigin.length());
		return strPre + strEnd;
	}

	/**
	 * Returns true only when the active network reports available; with no active network the
	 * lookup returns null, the resulting exception is caught, and the result is false.
	 */
	public static boolean checkNetworkInfo(Context context) {
		boolean iswork = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 检查网络连接，如果无网络可用，就不需要进行连网操作等
			if (conMan != null) {
				iswork = conMan.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iswork;
	}

	public static boolean checkIsWifi(Context context) {
		boolean iswifi = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 检查网络连接，如果无网络可用，就不需要进行连网操作等
			if (conMan != null) {
				NetworkInfo info = conMan.getActiveNetworkInfo();
				if (info.isAvailable()) {
					if (info.getTypeName().toUpperCase().equals("WIFI")) {
						iswifi = true;
					} else {
						iswifi = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iswifi;
	}

	// 获取手机联网状态常用方法
	// 当前手机可用的联网方式（MOBILE/WIFI），<br />
	// 1.通过ConnectivityManager对象获取所有可用的联网方式,<br />
	// 2.遍历联网方式，返回 0:无 1:CMWAP 2:其他移动网络 3:WIFI
	public static int GetNetworkInfo(Context context) {
		// Result: 0 none, 1 CMWAP, 2 other mobile, 3 WIFI. Every connected or connecting entry is
		// visited, so a later one overwrites an earlier flag.
		int flag = 0;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 检查网络连接，如果无网络可用，就不需要进行连网操作等
			if (conMan != null) {
				// 获取网络连接所有的可用联网方式，如GPRS,WIFI
				NetworkInfo[] info = conMan.getAllNetworkInfo();
				if (info != null && info.length > 0) {
					for (int i = 0; i < info.length; i++) {
						String type = info[i].getTypeName();
						if (info[i].getState() != NetworkInfo.State.CONNECTED
								&& info[i].getState() != NetworkInfo.State.CONNECTING) {
							continue; // 未连接的网络不算
						}
						if (type.equals("MOBILE")) {
							String Exname = info[i].getExtraInfo();
							if (Exname != null) {
								if (Exname.equals("CMWAP")) {
									flag = 1;
								} else {
									flag = 2;
								}
							}
						} else if (type.equals("WIFI")) {
							flag = 3;
						}
						// A connecting entry resets the flag to 0 unless it gave 1, so a
						// connecting WIFI entry yields 0 while a connecting CMWAP one stays 1.
						if (info[i].getState() != NetworkInfo.State.CONNECTED
								&& info[i].getState() == NetworkInfo.State.CONNECTING
								&& flag != 1) {
							flag = 0;
						}
					}
				}
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Reads the mobile network's extra info whatever that network's connection state is.
	 */
	public static boolean isCMWAP(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This comparison ignores case, unlike the exact "CMWAP" match in GetNetworkInfo.
		NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String currentAPN = info.getExtraInfo();
		if (currentAPN != null && currentAPN != "") {
			currentAPN = currentAPN.toLowerCase();
			if (currentAPN.equals("cmwap")) {
				return true;
			}

		}

		return false;
	}

	public static boolean isServiceRun(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 50 running services and returns true at the first whose class name is
		// exactly the widget service's.
		List<ActivityManager.RunningServiceInfo> runningService = activityManager
				.getRunningServices(50);

		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName()
					.equals("com.evrotia.app.score.ScoreWidgetService")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 检测手机中是否安装3G盗版
	 */
	public static void CheckPack(final Context context) {
		// If this package is installed, a dialog offers to remove it, and the positive button
		// sends ACTION_DELETE for it, which opens the system uninstall prompt. A missing package
		// throws NameNotFoundException, which is caught, so nothing is shown. The context must be
		// able to show a dialog.
		final String pakeName = "com.threeg.android";

		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(pakeName,
					0);
			if (appInfo != null) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(
								"敬告：在您手机中安装有未\n经3G门户授权、带广告的应\n用。点击确定将卸载未授权\n版，并继续安全使用3G门户\n官方出品的比分应用。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Uri uri2 = Uri.fromParts("package",
												pakeName, null);
										Intent it2 = new Intent(
												Intent.ACTION_DELETE, uri2);
										context.startActivity(it2);
									}
								}).show();

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	// 外部浏览器打开连接url
	public static boolean LoadUrl(Context context, String url) {
		// Hands the URL to whatever app handles ACTION_VIEW; NEW_TASK lets a non-activity context
		// start it. Returns true only when startActivity did not throw, so a URL no app can open
		// gives false.
		boolean isok = false;
		try {
			Uri browserUri = Uri.parse(url);
			if (browserUri != null) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						browserUri);
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.startActivity(browserIntent);
					isok = true;
				} catch (ActivityNotFoundException e) {
				}

			}
		} catch (Exception e) {

		}

		return isok;
	}

	// 排除字符超过给定长度的并把超过的长度截断，否则为原始字符串
	public static String ReMatchLen(String source, int chinessLen, int otherLen)
	{
		// Picks the limit by IsChiness, a whole-string test, so mixed text uses otherLen. Example:
		// "abcdef" with otherLen 4 gives "abcd"; a string no longer than its limit comes back
		// unchanged.
		String result = source;
		boolean ischiness = IsChiness(source);
		if (ischiness) {
			if (source.length() > chinessLen) {
				result = source.substring(0, chinessLen);
			}
		} else {
			if (source.length() > otherLen) {
				result = source.substring(0, otherLen);
			}
		}
		return result;
	}

	public static boolean IsChiness(String source) {
		String chiness = "[\u0391-\uFFE5]+";
		// matches() must cover the whole string, so this is true only when every character is
		// from U+0391 to U+FFE5.
		return source.matches(chiness);
	}

	/**
	 * 获取缓存内容
	 */
	public static String GetCache(Context context, String strKey) {
		// Returns "" when the context is null, the key is empty, the key is absent or the read
		// throws; SetCache writes to the same "webapi" preferences file.
		String rsstr = "";
		if (context != null) {
			if (!strKey.equals("")) {
				try {
					SharedPreferences SharedCache = context
							.getSharedPreferences("webapi",
									Context.MODE_PRIVATE);
					rsstr = SharedCache.getString(strKey, "");
				} catch (Exception e) {
				}
			}
		}

		return rsstr;
	}

	/**
	 * 设置缓存内容
	 */
	public static boolean SetCache(Context context, String strKey,
			String strValue) {
		// commit() writes synchronously; the result is true whenever the context is non-null and
		// the key is non-empty.
		boolean isOK = false;

		if (context != null) {
			if (!strKey.equals("")) {

				try {
					SharedPreferences SharedCache = context
							.getSharedPreferences("webapi",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = SharedCache.edit();

					editor.putString(strKey, strValue);
					editor.commit();

				} catch (Exception e) {
				}
				isOK = true;
			}
		}
		return isOK;
	}

	/**
	 * 提示
	 * 
	 * @param showmsg
	 */
	public static void ShowInfo(Context context, String showmsg) {
		ShowInfo(context, showmsg, "0");

	}

	/**
	 * 提示
	 * 
	 * @param showmsg
	 */
	public static void ShowInfo(Context context, String showmsg, String type) {
		// "1" gives a long toast; any other type, including the "0" the two-argument form passes,
		// gives a short one.
		if (type.equals("1")) {
			Toast.makeText(context, showmsg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, showmsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取版本号
	 * 
	 * @param context
	 */
	public static String Version(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					"com.evrotia.app.score", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * 取版本号ID
	 * 
	 * @param context
	 */
	public static int VerId(Context context) {
		int verid = 0;
		try {
			verid = context.getPackageManager().getPackageInfo(
					"com.evrotia.app.score", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verid;
	}
	
	

	private static void setUserId(String userId, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(RANDOM_USER_ID, userId);
		editor.commit();
	}

	private static String getRandomUserId() {
		// Joins the current time in ms and a random int as text, e.g. 1000 and -5 give "1000-5",
		// then hashes the result to 16 characters.
		long time = System.currentTimeMillis();
		Random r = new Random();
		int rInt = r.nextInt();
		StringBuffer rStr = new StringBuffer();
		rStr.append(time).append(rInt);
		return getMD5Str(rStr.toString());
	}

	/**
	 * 获得md5加密信息
	 * 
	 * @return 16位长度的大写md5信息字符串
	 */
	public static String getMD5Str(String pStr) {
		MessageDigest lDigest = null;
		try {
			lDigest = MessageDigest.getInstance("MD5");
			lDigest.reset();
			lDigest.update(pStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = lDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		// Each byte becomes two lowercase hex digits, with one-digit values padded by "0" (0x0a
		// gives "0a"), so the digest's 16 bytes make 32 characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// Keeps characters 8 to 23, the middle 16 of the 32, and upper-cases them.
		return md5StrBuff.substring(8, 24).toUpperCase();
	}

	public static String getUserId(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The first call finds no stored id, gets the default, and generates and saves a random
		// one; later calls return the saved id.
		String userId = pref.getString(RANDOM_USER_ID, USER_ID_DEFAULT);
		if (USER_ID_DEFAULT.equals(userId)) {
			userId = getRandomUserId();
			setUserId(userId, context);
		}
		return userId;
	}
}
