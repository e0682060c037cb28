/*
 * Configures a WebView for the app's pages and ties its layout to a menu panel and chat panels
 * supplied through LoadRes. JavaScript, DOM storage, databases and file access are turned on, the
 * page cache is bypassed, and touches make the view take focus. The bridge object given to
 * addJavascriptInterface is remembered, and each loadUrl attaches or removes it depending on where
 * the URL points. LoadUrl and destroy share the alive flag, so a page loads once unless a refresh
 * is asked for. onMeasure hides or restores the menu when the view's height changes sharply.
 */
package com.evrotia.app.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MyWebView extends WebView {
	private Context context;
	private static Drawable drawbodybg = null;
	private static Bitmap bodybm = null;
	/**
	 * Id passed to the first constructor; it stays 0 for views built from XML attributes.
	 */
	public int vid = 0;

	private FrameLayout MenuPnl = null;
	private RelativeLayout ChatPnl = null;
	private RelativeLayout ChatBonPnl = null;
	/**
	 * Records that onMeasure hid a visible menu, so only a menu hidden there is shown again.
	 */
	private boolean IsPreVis = false;
	/**
	 * True from the first LoadUrl until destroy.
	 */
	private boolean alive = false;
	public List<String> SyleJson = new ArrayList<String>();
	private Object bridge = null; // 页面接口，只给应用自带的页面

	public MyWebView(Context mcontext, int id) {
		super(mcontext);
		context = mcontext;
		vid = id;
		Init();
	}

	public MyWebView(Context mcontext, AttributeSet attrs) {
		super(mcontext, attrs);
		context = mcontext;
		Init();
	}

	public MyWebView(Context mcontext, AttributeSet attrs, int defStyle) {
		super(mcontext, attrs, defStyle);
		context = mcontext;
		Init();
	}

	@SuppressWarnings({ "deprecation" })
	private void Init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		getSettings().setAppCacheEnabled(true);
		// Each load goes to the network and skips the cache, even though the app cache is enabled.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDomStorageEnabled(true);
		getSettings().setDatabaseEnabled(true);
		getSettings().setAllowFileAccess(true);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setBackgroundColor(Color.TRANSPARENT);
		// take focus on touch so the page can receive input
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the WebView's own handling, so scrolling and
				// clicks still work.
				return false;
			}
		});
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		bridge = object;
		super.addJavascriptInterface(object, name);
	}

	/**
	 * The app's own pages (its assets) get the WebApi bridge; any other page is loaded without it,
	 * so remote content can't call the app.
	 */
	@Override
	public void loadUrl(String url) {
		// javascript: URLs run in the current page, so the bridge is left as it is; while no
		// object has been registered, nothing changes.
		if (bridge != null && url != null && !url.startsWith("javascript:")) {
			if (url.startsWith("file:///android_asset/")) {
				super.addJavascriptInterface(bridge, "WebApi");
			} else {
				removeJavascriptInterface("WebApi");
			}
		}
		super.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	public boolean LoadUrl(String url) {
		return LoadUrl(false, url);
	}

	@SuppressWarnings("deprecation")
	public boolean LoadUrl(boolean isrefesh, String url) {
		// Returns whether a page had been loaded before this call: false on the first call and
		// true afterwards, even when isrefesh forces a reload.
		boolean isok = alive;
		if (!alive || isrefesh) {
			loadUrl(url);
			alive = true;
		}

		return isok;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (JbApplication.IsMain) {

			// Only when JbApplication.IsMain is set. A drop of more than 100 pixels hides a
			// visible menu; with a current height of 1200 and a new one of 700, 800 < 1200
			// triggers it. A later height above the current one shows the menu again only if this
			// view hid it, and a measured height of 0 is ignored.
			if (measuredHeight + 100 < this.getHeight()
					&& measuredHeight != 0) {

				if (MenuPnl != null && MenuPnl.getVisibility() == View.VISIBLE) {
					MenuChange();
					IsPreVis = true;
				}
			} else if (measuredHeight > this.getHeight()) {
				if (MenuPnl != null && MenuPnl.getVisibility() == View.GONE
						&& IsPreVis) {
					MenuChange();
					IsPreVis = false;
				}
			}
		}
		// The spec sizes are used as given, whatever the measure mode.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public boolean handleMessage(Message message) {
		return false;
	}

	/**
	 * MenuChange reads all three panels without null checks, while onMeasure checks only MenuPnl,
	 * so all three should be passed in non-null.
	 */
	public void LoadRes(FrameLayout menupnl, RelativeLayout chatpnl,
			RelativeLayout chatbonpnl) {
		MenuPnl = menupnl;
		ChatPnl = chatpnl;
		ChatBonPnl = chatbonpnl;
	}

	/**
	 * Toggles the menu. A visible chat panel is anchored to the parent's bottom while the menu is
	 * hidden and placed above the menu when it reappears.
	 */
	private void MenuChange() {
		if (MenuPnl.getVisibility() == View.VISIBLE) {
			MenuPnl.setVisibility(View.GONE);
			if (ChatPnl.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				laypar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ChatPnl.setLayoutParams(laypar);
			} else if (ChatBonPnl.getVisibility() == View.VISIBLE) {

			}
			if (JbApplication.MenuFlag == 3) {
				RelativeLayout.LayoutParams laypar2 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else {
			MenuPnl.setVisibility(View.VISIBLE);
			if (ChatPnl.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				laypar.addRule(RelativeLayout.ABOVE, MenuPnl.getId());
				ChatPnl.setLayoutParams(laypar);
			} else if (ChatBonPnl.getVisibility() == View.VISIBLE) {

			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void destroy() {
		// Cleared so that a later LoadUrl call reports false and loads again.
		alive = false;
		super.destroy();

	}
}
