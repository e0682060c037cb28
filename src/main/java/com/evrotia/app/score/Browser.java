/*
 * Runs an in-app browser of ten WebViews in a ViewFlipper, with a bottom menu bar, a popup menu, a
 * progress bar and horizontal swipe navigation. Messages passed to WebViewCall reach handleMessage
 * through the handler: code 1 loads a URL into the slot after the shown one, 3 moves the progress
 * bar, 5 hides it, and 2 (page ready) flips to that slot through ChangView. Back and forward, from
 * menu buttons or flings, move JbApplication.Xaid around the ring and keep pvi and nvi in step.
 * The constructor runs Init, which the other methods need because it looks up the views and builds
 * the WebViews.
 */
package com.evrotia.app.score;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import com.evrotia.app.score.ui.MyAnimation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps ten WebViews in the ViewFlipper as a ring. JbApplication.Xaid is the shown slot, pvi
 * counts steps Back can take (at most 9, the pages before the shown one) and nvi counts steps
 * Forward can take.
 */
public class Browser implements Handler.Callback {

	/**
	 * Child i of this flipper is MainView[i], since Init adds the views in order, so
	 * setDisplayedChild(Xaid) shows slot Xaid.
	 */
	private ViewFlipper MainPnl = null;
	private GestureDetector gestureDetector;

	private GWebView[] MainView = null;

	public FrameLayout XmenuPnl;
	private RelativeLayout XmpopPnl;

	private GridView XmenuGrid;
	private GridView XmpopGrid;
	private ProgressBar XuanProBar = null;
	/**
	 * True from showProgressBar until dismissProgressBar; while false, changeProgressBar ignores
	 * every update.
	 */
	private boolean IsShowPB = false;

	// 返回
	private int acvid = 0;
	private int nvi = 0;
	private int pvi = 0;
	private boolean ScreenMode = true;

	// 动画
	private MyAnimation myanimation;

	private Activity context;
	/**
	 * Built with this class as its callback on the constructing thread, so messages sent from
	 * WebViewCall run handleMessage on that thread's Looper.
	 */
	private Handler handler;

	/**
	 * Init looks views up by id in the activity's current content, so the activity's layout must
	 * be set before this runs, or the lookups return null and Init throws.
	 */
	public Browser(Activity mcontext, MyAnimation animation) {
		this.context = mcontext;
		this.myanimation = animation;
		handler = new Handler(this);
		this.Init();
	}

	// 变量初始化
	public void Init() {

		MainPnl = (ViewFlipper) context.findViewById(R.id.XuanPnl);
		XmenuPnl = (FrameLayout) context.findViewById(R.id.XmenuPnl);
		XmpopPnl = (RelativeLayout) context.findViewById(R.id.XmpopPnl);
		XmpopPnl.getBackground().setAlpha(230);
		XuanProBar = (ProgressBar) context.findViewById(R.id.XuanLoading);

		// 底部菜单
		XmenuGrid = (GridView) context.findViewById(R.id.XmenuGrid);
		XmenuGrid.setVerticalSpacing(0);
		XmenuGrid.setVerticalScrollBarEnabled(false);
		int[] xuanimg = { R.drawable.xuan_home, R.drawable.xuan_back,
				R.drawable.xuan_refresh, R.drawable.xuan_forward,
				R.drawable.xuan_more

		};
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// List order fixes the grid positions that the click listener below switches on, so
		// reordering the images changes which action each cell runs.
		for (int i = 0; i < 5; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", xuanimg[i]);
			data.add(map);
		}
		XmenuGrid.setAdapter(new SimpleAdapter(context, data,
				R.layout.item_xuan, new String[] { "itemImage" },
				new int[] { R.id.xuan_item_image }));
		
		
		// 弹出菜单
		XmpopGrid = (GridView) context.findViewById(R.id.XmpopGrid);
		XmpopGrid.setVerticalSpacing(0);
		XmpopGrid.setVerticalScrollBarEnabled(false);
		int[] Xpopimg = { R.drawable.mrank, R.drawable.mtalk, R.drawable.mset,
				R.drawable.mfeedbadk,
				R.drawable.mexit };
		// The string array needs at least five entries, or the loop below throws on xpoptext[i].
		String[] xpoptext = context.getResources().getStringArray(
				R.array.xpoparr);
		ArrayList<HashMap<String, Object>> pdata = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 5; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", Xpopimg[i]);
			map.put("itemText", xpoptext[i]);
			pdata.add(map);
		}
		XmpopGrid.setAdapter(new SimpleAdapter(context, pdata,
				R.layout.item_xpop, new String[] { "itemImage", "itemText" },
				new int[] { R.id.xpop_item_image, R.id.xpop_item_text }));

		// 滑动
		gestureDetector = new GestureDetector(new MyGestureDetector());

		// WebView
		MainView = new GWebView[10];

		// 动态加载10个WebView
		for (int i = 0; i < 10; i++) {
			MainView[i] = new GWebView(context, i, this);
			MainView[i].setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			MainPnl.addView(MainView[i]);
		}

		// 触发底部菜单点击事件
		XmenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Back (1) and forward (3) act only while history in that direction exists; 2
				// reloads the page shown and 4 toggles the popup.
				switch (position) {
				case 0:
					myanimation.applyRotation(1);
					break;
				// 返回
				case 1:
					if (pvi > 0) {
						BackView();
					}
					break;
				// 刷新
				case 2:
					((GWebView) MainPnl.getCurrentView()).reload();
					break;
				// 前进
				case 3:
					if (nvi > 0) {
						NextView();
					}
					break;
				case 4:
					if (XmpopIsShow()) {
						XmpopHide();

					} else {
						XmpopShow();

					}
					break;
				default:
					break;
				}
			}
		});

		XmpopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only item 1 has an action; every tap, item 1 included, then hides the popup.
				switch (position) {
				// 日间、夜间切换
				case 1:
					if (ScreenMode) {
						Common.SetNight(context);
						ScreenMode = false;
					} else {
						Common.Setday(context);
						ScreenMode = true;
					}
					break;
				default:
					break;
				}
				XmpopHide();

			}
		});

	}
	
	
	
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String url =  String.valueOf(msg.obj);
			LoadUrl(url);
			break;
		case 2: //提交过程
			ChangView();
			break;
		case 5:
			dismissProgressBar();
			break;

		case 3:
			int progess =  Integer.valueOf(msg.obj.toString());
			changeProgressBar(progess);
			break;
		}

		return false;
	}
	
	
	
	public void WebViewCall(int vid,Message msg){
		// A page-ready message (2) counts only from the view after Xaid, the one LoadUrl fills
		// (view 0 after view 9); ready messages from other views are dropped. Other codes always
		// pass.
		if(msg.what==2){
			if(vid==(JbApplication.Xaid+1)%10){
				handler.sendMessage(msg);
			}
		}else{
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fills the slot after Xaid while the shown page stays in place; e.g. Xaid 9 gives lid 0, and
	 * Xaid -1 also gives lid 0. Stopping and clearing first drops whatever the reused slot still
	 * held.
	 */
	public void LoadUrl(String url) {
		if (MainView != null) {
			int lid = JbApplication.Xaid + 1;
			if (lid == 10) {
				lid = 0;
			}

			MainView[lid].stopLoading();
			MainView[lid].clearView();

			MainView[lid].loadUrl(url);
			showProgressBar();
		}
	}

	/**
	 * A call with Xaid -1 (the first use, or the first after Home) shows slot 0 and starts the
	 * back and forward counts at 0. Later calls advance the ring, add a back step and clear
	 * forward steps, since the new page replaced them.
	 */
	public void ChangView() {
		if (JbApplication.Xaid == -1) {
			JbApplication.Xaid++;
			pvi = 0;
			nvi = 0;
			MainPnl.setDisplayedChild(JbApplication.Xaid);
		} else {
			JbApplication.Xaid++;
			if (JbApplication.Xaid == 10) {
				JbApplication.Xaid = 0;
			}
			// Once the ring is full, a new page takes the oldest back slot, so after the first
			// page plus eleven more, pvi stays at 9 rather than 11.
			pvi++;
			// Only ten slots exist: the page shown and nine before it.
			if (pvi > 9) {
				pvi = 9;
			}
			nvi = 0;

			
			// The animations are set before setDisplayedChild so that this switch slides; the
			// first-show branch above sets none.
			MainPnl.setInAnimation(JbApplication.context, R.anim.left_view_in);
			MainPnl.setOutAnimation(JbApplication.context,
					R.anim.left_view_out);			
			MainPnl.setDisplayedChild(JbApplication.Xaid);
		}
	}

	/**
	 * 弹出菜单是否显示
	 */
	public boolean XmpopIsShow() {
		try {
			if (XmpopPnl != null) {
				if (XmpopPnl.getVisibility() == View.VISIBLE) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 弹出菜单显示
	 */
	public void XmpopShow() {
		// The panel turns visible before the show animation is attached; XmpopHide attaches its
		// animation first and then sets GONE.
		Animation ShowAnim = AnimationUtils.loadAnimation(context,
				R.anim.menu_show);
		XmpopPnl.setVisibility(View.VISIBLE);
		XmpopPnl.setAnimation(ShowAnim);
	}

	/**
	 * 弹出菜单隐藏
	 */
	public void XmpopHide() {
		Animation HideAnim = AnimationUtils.loadAnimation(context,
				R.anim.menu_hide);
		XmpopPnl.setAnimation(HideAnim);
		XmpopPnl.setVisibility(View.GONE);

	}

	/**
	 * 菜单显示
	 */
	public void XmenuShow() {

		XmenuPnl.setVisibility(View.VISIBLE);

	}

	/**
	 * 菜单隐藏
	 */
	public void XmenuHide() {
		// The progress bar is hidden too, but IsShowPB keeps its value, so changeProgressBar can
		// still move the hidden bar.
		XmenuPnl.setVisibility(View.GONE);
		XuanProBar.setVisibility(View.GONE);
	}

	/**
	 * 手势
	 * 
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 80;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		// 滑动
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a fling from x 400 to x 250, drifting under 80 px vertically at over 200
			// px/s, moves 150 px left, past 120, so it goes forward if nvi is above 0. Exceptions
			// are swallowed and false is always returned.
			try {
				// 忽略垂直偏移过大的滑动
				if (!(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)) {

					// 往左滑动
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

						if (nvi > 0) {
							NextView();
						}

					}
					// 往右滑动
					else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if (pvi > 0) {
							BackView();
						}
					}
				}

			} catch (Exception e) {
				// nothing
			}
			return false;
		}
	}

	/**
	 * 检查并隐藏弹出菜单
	 */
	public void CheckXmpop(int x, int y) {
		// Hides the popup only when the touch lies outside both the menu bar and the popup, with
		// each hit rect stretched 30 px downward; e.g. a point 20 px below the menu bar's bottom
		// edge still counts as inside.
		Rect Mr = new Rect();
		XmenuPnl.getHitRect(Mr);
		Mr.bottom += 30;
		Rect Pr = new Rect();
		XmpopPnl.getHitRect(Pr);
		Pr.bottom += 30;

		if (!Mr.contains(x, y)) {

			if (!Pr.contains(x, y)) {
				XmpopHide();
			}
		}

	}

	public void showProgressBar() {
		// Starts at 10, the floor below which changeProgressBar ignores values.
		XuanProBar.setProgress(10);
		XuanProBar.setVisibility(View.VISIBLE);
		IsShowPB = true;
	}

	public void changeProgressBar(int progress) {
		// Values of 10 or less are ignored, and 100 or more close the bar; e.g. 55 sets the bar to
		// 55, while 100 hides it.
		if (IsShowPB && progress > 10) {
			if (progress > 99) {
				dismissProgressBar();
			} else {
				XuanProBar.setProgress(progress);
			}
		}
	}

	public void dismissProgressBar() {
		XuanProBar.setProgress(100);
		XuanProBar.setVisibility(View.GONE);
		IsShowPB = false;
	}

	/**
	 * 可以返回
	 */
	public boolean IsBack() {
		if (pvi > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 下一页
	 */
	public void NextView() {
		// Callers check nvi > 0 first; this moves one slot ahead, wrapping 9 to 0, and trades a
		// forward step for a back step.
		JbApplication.Xaid++;
		if (JbApplication.Xaid == 10) {
			JbApplication.Xaid = 0;
		}
		pvi++;
		if (pvi > 9) {
			pvi = 9;
		}
		nvi--;

		MainPnl.setInAnimation(JbApplication.context, R.anim.left_view_in);
		MainPnl.setOutAnimation(JbApplication.context, R.anim.left_view_out);
		MainPnl.setDisplayedChild(JbApplication.Xaid);
	}

	/**
	 * 上一页
	 */
	public void BackView() {
		// Callers check pvi > 0 first. Example: Xaid 0 and pvi 3 give Xaid -1 and pvi 2, which
		// then wraps to slot 9.
		JbApplication.Xaid--;
		nvi++;
		pvi--;
		// Wraps from -1 to 9 only while back steps remained (pvi counted them before the step).
		if (JbApplication.Xaid == -1 && pvi >= 0) {
			JbApplication.Xaid = 9;
		}
		MainPnl.setInAnimation(JbApplication.context, R.anim.right_view_in);
		MainPnl.setOutAnimation(JbApplication.context, R.anim.right_view_out);
		MainPnl.setDisplayedChild(JbApplication.Xaid);
	}

	/**
	 * 释放资源
	 */
	public void Dispose() {
		for (int i = 0; i < 10; i++) {
			MainView[i].stopLoading();
			MainView[i].clearCache(true);
		}
	}
}
