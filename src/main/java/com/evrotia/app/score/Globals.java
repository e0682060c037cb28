/*
 * Holds the app's shared constants: intent action strings for the widget's next, previous and
 * reload actions, the service action that JbApplication starts and stops, download and store
 * addresses for the two apps, and the log tag.
 */
package com.evrotia.app.score;

/**
 * This class contains all the global constant values.
 * 
 */
public final class Globals {

	public static final String ACTION_APP_WIDGET_NEXT = "com.evrotia.app.score.intent.action.APP_WIDGET_NEXT";
	public static final String ACTION_APP_WIDGET_PREV = "com.evrotia.app.score.intent.action.APP_WIDGET_PREV";
	public static final String ACTION_APP_WIDGET_RELOAD = "com.evrotia.app.score.intent.action.APP_WIDGET_RELOAD";

    public static final String ACTION_APP_WIDGET_SERVICE = "com.evrotia.app.score.service.SCORE_UPDATE_SERVICE";

	public static final String LiveApkUrl = "http://gos.scoreapp.example/GoLive.apk";
	public static final String ScoreApkUrl = "http://gos.scoreapp.example/GoScore.apk";

	public static final String LiveMakUrl = "http://market.android.com/details?id=com.evrotia.app.live";
	public static final String ScoreMakUrl = "http://market.android.com/details?id=com.evrotia.app.score";

	/**
	 * Matches the literal tag that GWebView passes to Log.d.
	 */
	final static public String TAG = "GoScore";
}
