/*
 * Configures a WebView that reports page events to its owning Browser as Message objects tagged
 * with its id. Clicked links are handed to the Browser instead of being loaded here. A
 * WebViewClient and a WebChromeClient share the myprogress and isnew fields. onPageStarted resets
 * them, the progress callbacks and onPageFinished raise and report the progress, and the first
 * finish that has a title sends code 2 and shows or hides the Browser menu. onMeasure shows or
 * hides the Browser's XmenuPnl from the height it is given.
 */
package com.evrotia.app.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GWebView extends WebView {
	private int vid = 0;
	private Browser browser = null;
	/**
	 * Highest progress reported for the current page; it only ever rises, apart from the reset to
	 * 10 when a page starts.
	 */
	private int myprogress = 0;
	/**
	 * True from onPageStarted until the first onPageFinished that sees a non-empty title; while it
	 * is set, progress 100 sends no code 5 message.
	 */
	private boolean isnew = false;
	private Context context;

	public GWebView(Context mcontext, int id, Browser _browser) {
		super(mcontext);
		this.vid = id;
		this.context = mcontext;
		this.browser = _browser;
		this.InitView();
	}

	private void InitView() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Images stay blocked during every load and are unblocked only in onPageFinished, so they
		// are fetched only after the page finishes.
		getSettings().setBlockNetworkImage(true);
		setClickable(true);
		requestFocus();

		setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = url;
				// Returning true stops this view from loading the link; the URL goes to the
				// Browser under vid + 1, not vid as the other messages do.
				browser.WebViewCall(vid + 1, msg);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				getSettings().setBlockNetworkImage(true);
				myprogress = 10;
				isnew = true;
			}

			public void onPageFinished(WebView view, String url) {
				// Ensures at least 80 is reported at finish: a page finishing at 45 sends code 3
				// with 80, while a page already at 100 sends nothing here.
				if (myprogress < 80) {
					myprogress = 80;
					Message msg = new Message();
					msg.what = 3;
					msg.obj = myprogress;
					browser.WebViewCall(vid, msg);
				}
				getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				String Title = view.getTitle();
				Log.d("GoScore", "onPageFinished url=" + url + "|vid=" + vid
						+ "|Title=" + Title);
				if (isnew) {
					if (Title != null && !Title.equals("")) {
						Message msg = new Message();
						msg.what = 2;
						browser.WebViewCall(vid, msg);
						isnew = false;
						if (url.toLowerCase().indexOf("xlive.scoreapp.example") > 0) {
							browser.XmenuHide();
						} else {
							browser.XmenuShow();
						}
					}
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (myprogress < progress) {
					myprogress = progress;
				}
				// When 100 arrives while isnew is still set, nothing is sent; code 5 goes out only
				// for a 100 that comes after the title was seen.
				if (progress == 100) {
					if (!isnew) {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = myprogress;
						browser.WebViewCall(vid, msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = myprogress;
					browser.WebViewCall(vid, msg);
				}
			}
		});

		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				// Returning false leaves the event to the WebView's own touch handling; the
				// listener only makes sure the view has focus.
				return false;
			}
		});

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		int Sh = Common.GetH(this.context);

		// A zero height is skipped. Otherwise, with height 1000 and Common.GetH returning 1280,
		// 1180 < 1280 and the panel is hidden; height 1150 gives 1330 and shows it.
		if (measuredHeight != 0) {
			if (measuredHeight + 180 < Sh) {
				if (this.browser.XmenuPnl != null) {
					this.browser.XmenuPnl.setVisibility(View.GONE);
					Log.d("GoScore", "browser.XmenuPnl GONE");
				}
			} else {
				if (this.browser.XmenuPnl != null) {
					this.browser.XmenuPnl.setVisibility(View.VISIBLE);
					Log.d("GoScore", "browser.XmenuPnl VISIBLE");
				}
			}
		}
		// Takes both sizes straight from the specs whatever their mode, so this view takes exactly
		// the size the parent offers.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
