/*
 * Acts as the bridge between web pages shown in MyWebView instances and the native Activity around
 * them. Pages send JSON style descriptions that configure the top, navigation and chat panels, and
 * picks made in native dialogs go back to the page as JavaScript run in the current web view
 * through CallWebFunc. Most public methods post their work through mHandler, so view changes
 * happen on the thread that built this object even when the page calls from another thread.
 * LoadRes must run before anything that touches views, MainView or OtherView; it also binds
 * ScoreWidgetService, whose binder in wgservice serves the widget methods. The shared
 * JbApplication statics MenuFlag, IsMain and BallType decide which view counts as current.
 */
package com.evrotia.app.score;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.score.ui.MyProgressDialog;
import com.evrotia.app.score.uitl.CItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApi {

	public static final String TAG = "ScoreMainScreen";
	private Activity context;
	private ProgressBar MainProgBar;
	private ProgressBar WebProgBar;
	
	RelativeLayout TopPnl;
	RelativeLayout NavPnl;
	RelativeLayout ChatPnl;
	RelativeLayout SeaPnl;
	RelativeLayout ChatBonPnl;
	
	Button TopLefBon;
	ImageView TopLefImg;
	private ImageButton TopRigBon;
	TextView TopTitle;
	TextView BTopTitle;
	Button TopLefSpn;
	Button TopMidSpn;
	Button TopMidBon;
	
	TextView NavTitle;
	ImageButton NavLefBon;
	ImageButton NavRigBon;
	Button NavBackBon;
	
	EditText ChatEdCon;
	EditText ChatEdUser;
	ImageButton ChatTopBon;
	
	
	/**
	 * Indexed by view id with id 4 left out: ids 0 to 3 map to slots 0 to 3, and ids 5 and 6 map
	 * to slots 4 and 5. The same shift appears in LoadWebStyle, GetCuView and WebViewReLoad.
	 */
	private MyWebView[] MainView;
	private MyWebView OtherView;
	private MyProgressDialog progressDialog;
	private Vibrator vibrator;
	/**
	 * Built with no looper argument, so it runs posted work on the thread that constructed this
	 * WebApi.
	 */
	private Handler mHandler = new Handler();
	int pi = 0;
	int pj = 0;
	int pk = 0;
	/**
	 * Parr1 to Parr3 and pi, pj, pk are never read or written by the methods here.
	 */
	String Parr1[];
	String Parr2[];
	String Parr3[];
	/**
	 * Picker state: the scroll listeners from SelListViewInit write the Text/Value pairs (Pi for
	 * list 1, Pj for list 2, Pk for list 3), and the TopMidBon dialog's OK button reads them.
	 */
	String PiText = "";
	String PjText = "";
	String PkText = "";
	String PiValue = "";
	String PjValue = "";
	String PkValue = "";
	
	/**
	 * SelDialogText is the "a:b:c" label shown on TopMidBon; SelDialogValue is the matching
	 * "v1,v2,v3" sent to the page.
	 */
	String SelDialogText = "";
	String SelDialogValue = "";
	
	/**
	 * Filled in by ChatReplay from the page's JSON; UserName is also set from a style's ChatPnl
	 * section.
	 */
	public int ReplayID = 0;
	public String ReplayName = "";
	public String UserName = "";
	
	public boolean IsEng = false;
	
	public String PrevStyle = "";
	
	public int PrevFlag = 0;
	
	/**
	 * Static, so the count is shared by every instance; VerUpdate stores it under the cache key
	 * "VerUpS" so it survives restarts.
	 */
	public static int VerUpS = 0;
	
	int TopLefBonSi = 0;
	
	/**
	 * Stays null until onServiceConnected runs. Binding is asynchronous, so it is not yet set
	 * right after bindService returns.
	 */
	ScoreWidgetService wgservice = null;
	
	/**
	 * Every bind and unbind call uses this one connection object, which lets StopWgService unbind
	 * what LoadRes, BindService or StartWgService bound.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			wgservice = ((ScoreWidgetService.LocalBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			wgservice = null;
		}
	};

	/**
	 * Only stores the activity and language flag; views are not looked up until LoadRes calls
	 * PageInit.
	 */
	public WebApi(Activity mcontext, boolean iseng) {
		context = mcontext;
		IsEng = iseng;
	}

	/**
	 * PageInit runs first so the view fields exist before any page callback posts work. A bind
	 * flag of 0 omits BIND_AUTO_CREATE, so the connection only comes up if the service is already
	 * running; any exception from the bind is ignored.
	 */
	public void LoadRes(MyWebView[] mwebview, MyWebView owebview) {
		PageInit();
		MainView = mwebview;
		OtherView = owebview;
		if (wgservice == null) {
			try {
				Intent intent = new Intent(context, ScoreWidgetService.class);
				context.bindService(intent, conn, 0);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Must run after the activity's content view is set; findViewById returns null for any id
	 * missing from the layout.
	 */
	private void PageInit() {
		MainProgBar = (ProgressBar) context.findViewById(R.id.MainLoading);
		WebProgBar = (ProgressBar) context.findViewById(R.id.WebLoading);
		
		TopPnl = (RelativeLayout) context.findViewById(R.id.TopPnl);
		NavPnl = (RelativeLayout) context.findViewById(R.id.NavPnl);
		ChatPnl = (RelativeLayout) context.findViewById(R.id.ChatPnl);
		SeaPnl = (RelativeLayout) context.findViewById(R.id.SeaPnl);
		
		TopLefBon = (Button) context.findViewById(R.id.BTopLefBon);
		TopLefImg = (ImageView) context.findViewById(R.id.TopLefImg);
		TopRigBon = (ImageButton) context.findViewById(R.id.TopRigBon);
		TopTitle = (TextView) context.findViewById(R.id.TopTitle);
		BTopTitle = (TextView) context.findViewById(R.id.BTopTitle);
		TopLefSpn = (Button) context.findViewById(R.id.TopLefSpn);
		TopMidSpn = (Button) context.findViewById(R.id.TopMidSpn);
		TopMidBon = (Button) context.findViewById(R.id.TopMidBon);
		
		NavTitle = (TextView) context.findViewById(R.id.NavTitle);
		NavLefBon = (ImageButton) context.findViewById(R.id.NavLefBon);
		NavRigBon = (ImageButton) context.findViewById(R.id.NavRigBon);
		NavBackBon = (Button) context.findViewById(R.id.NavBackBon);
		
		ChatEdCon = (EditText) context.findViewById(R.id.ChatEdCon);
		ChatEdUser = (EditText) context.findViewById(R.id.ChatEdUser);
		ChatTopBon = (ImageButton) context.findViewById(R.id.ChatTopBon);
		
	}
	
	/**
	 * Each call creates its own player and releases it in the completion listener.
	 * MediaPlayer.create returns null when the sound can't be prepared, and then nothing plays.
	 */
	public void PlayRing() {
		MediaPlayer player = MediaPlayer.create(context, R.raw.ballring);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
	
	/**
	 * The pattern waits 3000 ms, vibrates 900 ms, pauses 2000 ms and vibrates 600 ms; a repeat
	 * index of -1 plays it once.
	 */
	public void MobileShock() {
		mHandler.post(new Runnable() {
			public void run() {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 3000, 900, 2000, 600 };
				vibrator.vibrate(pattern, -1);
			}
		});
	}	

	/**
	 * A parameter such as "a,b,c" gives three single-choice rows with the first checked. A tap
	 * only dismisses the dialog; nothing is sent back to the page.
	 */
	public void SelDialog(String strJSONParam) {
		final String Title = "请选择";
		final String[] SelArr = strJSONParam.split(",");
		// 页面从其他线程调用，对话框须在主线程显示
		mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(Title)
				.setSingleChoiceItems(SelArr, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
	}
	
	/**
	 * When the list is a view's SyleJson, replaying adds each entry back into it. Copying to an
	 * array and clearing first keeps the list from doubling and avoids changing it while it is
	 * being walked.
	 */
	public void LoadWebStyle(List<String> StyleJson) {
		if (StyleJson.size() > 0) {
			String StyleArr[] = new String[StyleJson.size()];
			for (int i = 0; i < StyleJson.size(); i++) {
				StyleArr[i] = StyleJson.get(i);
			}
			StyleJson.clear();
			for (int j = 0; j < StyleArr.length; j++) {
				LoadWebStyle(StyleArr[j]);
			}
		}
	}
	
	public void LoadWebStyle(String strJSONParam) {
		LoadWebStyle(JbApplication.MenuFlag, strJSONParam);
	}
	
	/**
	 * Styles for main views are recorded in the view's SyleJson so they can be replayed later.
	 * Only the current view's style is applied to the panels at once. For example, vid 5 is stored
	 * in MainView[4]; vid 4 and ids of 7 and up are not stored.
	 */
	public void LoadWebStyle(int vid, final String strJSONParam) {
		
		// view id 4 has no main web view, so later ids shift down by one
		if (JbApplication.IsMain || JbApplication.MenuFlag == 10) {
			if (vid < 4) {
				MainView[vid].SyleJson.add(strJSONParam);
			} else if (vid > 4 && vid < 7) {
				MainView[vid - 1].SyleJson.add(strJSONParam);
			}
		}
		// For background views the style is only recorded above, so switching tabs can replay it
		// without changing the visible panels now.
		if (vid == JbApplication.MenuFlag) {
			
			mHandler.post(new Runnable() {
				
				public void run() {
					JSONObject jsonObject;
					JSONObject JsTopPnl = null;
					JSONObject JsNavPnl = null;
					JSONObject JsChatPnl = null;
					
					try {
						// Each section is optional. A missing TopPnl, NavPnl or ChatPnl leaves its
						// variable null, and that panel keeps its current state.
						jsonObject = new JSONObject(strJSONParam);
						
						try {
							JsTopPnl = jsonObject.getJSONObject("TopPnl");
						} catch (JSONException e) {}
						
						try {
							JsNavPnl = jsonObject.getJSONObject("NavPnl");
						} catch (JSONException e) {}
						
						try {
							JsChatPnl = jsonObject.getJSONObject("ChatPnl");
						} catch (JSONException e) {}
						
						if (JsTopPnl != null) {
						
							// Visibility defaults to true when the key is missing. This code only
							// ever hides TopPnl; when it is hidden, none of the top controls below
							// are configured.
							boolean JsTopPnl_Visibility = true;
							try {
								JsTopPnl_Visibility = JsTopPnl.getBoolean("Visibility");
								if (!JsTopPnl_Visibility) {
									TopPnl.setVisibility(View.GONE);
								}
							} catch (JSONException e) {}
							
							if (JsTopPnl_Visibility) {
								
								JSONObject JsTopTitle = null;
								try {
									JsTopTitle = JsTopPnl.getJSONObject("TopTitle");
								} catch (JSONException e) {}
								if (JsTopTitle != null) {
									String JsTopTitle_Text = "";
									try {
										JsTopTitle_Text = JsTopTitle.getString("Text");
									} catch (JSONException e) {}
									// Outside the main screen the title goes to BTopTitle. The
									// return leaves run, so the rest of TopPnl and the NavPnl and
									// ChatPnl sections are not applied for this style.
									if (!JbApplication.IsMain) {
										BTopTitle.setVisibility(View.VISIBLE);
										if (!JsTopTitle_Text.equals("")) {
											BTopTitle.setText(JsTopTitle_Text);
										}
										return;
									}
									TopTitle.setVisibility(View.VISIBLE);
									if (!JsTopTitle_Text.equals("")) {
										TopTitle.setText(JsTopTitle_Text);
									}
									// TopTitle, TopMidSpn and TopMidBon each hide the other two
									// when present. Because the sections run in this order, the
									// last one present wins: a style with both TopTitle and
									// TopMidBon ends up showing TopMidBon.
									TopMidSpn.setVisibility(View.GONE);
									TopMidBon.setVisibility(View.GONE);
								}
								
								JSONObject JsTopMidSpn = null;
								try {
									JsTopMidSpn = JsTopPnl.getJSONObject("TopMidSpn");
								} catch (JSONException e) {}
								if (JsTopMidSpn != null) {
									
									JSONArray jsonArray = null;
									try {
										jsonArray = JsTopMidSpn.getJSONArray("Options1");
									} catch (JSONException e) {}
									
									if (jsonArray != null && jsonArray.length() > 0) {
										String OnSelected = "";
										// selvalue defaults to "0", so without a "Value" key the
										// item whose Value is "0" is preselected if one exists.
										String selvalue = "0";
										try {
											OnSelected = JsTopMidSpn.getString("OnSelected");
										} catch (JSONException e) {}
										try {
											selvalue = JsTopMidSpn.getString("Value");
										} catch (JSONException e) {}
										String TopMidSpn_FuncName = OnSelected;
										final List<CItem> SpnList = new ArrayList<CItem>();
										// items holds the option texts in the same order as
										// SpnList, so the index of a dialog row picks the matching
										// CItem.
										final CharSequence[] items = new String[jsonArray.length()];
										for (int i = 0; i < jsonArray.length(); i++) {
											
											// These getString calls have no local catch. An item
											// without Value or Text throws to the outer catch,
											// which stops the rest of this style, NavPnl and
											// ChatPnl included.
											String myvalue = jsonArray.getJSONObject(i).getString("Value");
											CItem ci = new CItem(jsonArray.getJSONObject(i).getString("Text"),myvalue);
											SpnList.add(ci);
											items[i] = jsonArray.getJSONObject(i).getString("Text");
											
											// The label starts as the first item and is then
											// overwritten by the item whose Value equals selvalue.
											// With Values "1","2","3" and selvalue "2", the second
											// text is shown; with no match, the first stays.
											if (i == 0) {
												String PText = (String) items[i];
												PText = Common.ReMatchLen(PText,8,20);
												TopMidSpn.setText(PText);
											}
											if (selvalue.equals(myvalue)) {
												String PText = (String) items[i];
												PText = Common.ReMatchLen(PText,8,20);
												TopMidSpn.setText(PText);
											}
											
										}
										if (SpnList.size() > 0) {
											final String tmp = TopMidSpn_FuncName;
											View.OnClickListener TopMidSpn_OnClick = new View.OnClickListener() {
												public void onClick(View v) {
													new AlertDialog.Builder(context)
													.setTitle(context.getString(R.string.sel_str))
													.setItems(items, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int which) {
																// With an empty OnSelected the pick does nothing,
																// not even a label change.
																if (!tmp.equals("")) {
																	String value = SpnList.get(which).GetValue();
																	// The value is escaped and passed as a quoted string
																	// argument. With OnSelected "onPick" and value a"b,
																	// the page runs onPick("a\"b").
																	CallWebFunc(tmp + "(\"" + jsString(value) + "\")");
																	String PText =  Common.ReMatchLen(SpnList.get(which).GetText(),8,20);
																	TopMidSpn.setText(PText);
																}
						            								}
									                       	}).show();
												}
											};
											TopMidSpn.setOnClickListener(TopMidSpn_OnClick);
										}
									}
									
									// Shown even when Options1 is missing or empty; in that case
									// no listener is set here, so any listener from an earlier
									// style stays.
									TopMidSpn.setVisibility(View.VISIBLE);
									TopTitle.setVisibility(View.GONE);
									TopMidBon.setVisibility(View.GONE);
								}
							
								JSONObject JsTopMidBon = null;
								try {
									JsTopMidBon = JsTopPnl.getJSONObject("TopMidBon");
								} catch (JSONException e) {}
								if (JsTopMidBon != null) {
									
									final List<CItem> SpnList1 = new ArrayList<CItem>();
									final List<CItem> SpnList2 = new ArrayList<CItem>();
									final List<CItem> SpnList3 = new ArrayList<CItem>();
									// The label starts as the generic prompt and is replaced by
									// the first texts of Options1 to Options3 joined with ":". A
									// text shorter than three characters gets one trailing space
									// before Common.ReMatchLen.
									SelDialogText = context.getString(R.string.sel_str);
									// BallType is captured when the style is applied. The OK
									// button only calls the page if the ball type is unchanged
									// since then, so a picker built for one ball type sends
									// nothing after a switch.
									final String mysel = JbApplication.BallType;
									
									// Each options array has its own try: a missing array leaves
									// that list empty, and a bad item ends that list at the item
									// without affecting the others.
									try {
										JSONArray jsonArray = JsTopMidBon.getJSONArray("Options1");
										for (int i = 0; i < jsonArray.length(); i++) {
											
											
											if (i == 0) {
												String PText = jsonArray.getJSONObject(i).getString("Text");
												if (PText.length() < 3) {
													PText += " ";
												}
												SelDialogText = Common.ReMatchLen(PText,3,7);
											}
											
											CItem ci = new CItem(jsonArray.getJSONObject(i).getString("Text"),jsonArray.getJSONObject(i).getString("Value"));
											SpnList1.add(ci);
										}
									} catch (JSONException e) {}
									
									try {
										JSONArray jsonArray = JsTopMidBon.getJSONArray("Options2");
										for (int i = 0; i < jsonArray.length(); i++) {
											if (i == 0) {
												String PText = jsonArray.getJSONObject(i).getString("Text");
												if (PText.length() < 3) {
													PText += " ";
												}
												SelDialogText += ":" + Common.ReMatchLen(PText,3,7);
											}
											CItem ci = new CItem(jsonArray.getJSONObject(i).getString("Text"),jsonArray.getJSONObject(i).getString("Value"));
											SpnList2.add(ci);
										}
									} catch (JSONException e) {}
									
									try {
										JSONArray jsonArray = JsTopMidBon.getJSONArray("Options3");
										for (int i = 0; i < jsonArray.length(); i++) {
											if (i == 0) {
												String PText = jsonArray.getJSONObject(i).getString("Text");
												if (PText.length() < 3) {
													PText += " ";
												}
												SelDialogText += ":" + Common.ReMatchLen(PText,3,6);
											}
											CItem ci = new CItem(jsonArray.getJSONObject(i).getString("Text"),jsonArray.getJSONObject(i).getString("Value"));
											SpnList3.add(ci);
										}
									} catch (JSONException e) {}
									
									String OnSelected = "";
									try {
										OnSelected = JsTopMidBon.getString("OnSelected");
									} catch (JSONException e) {}
									final String TopMidBon_FuncName = OnSelected;
									 
									TopMidBon.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// A fresh wheel view is built on every click. The Pi,
											// Pj and Pk fields still hold whatever the last scroll
											// recorded.
											View selview = LoadSelView(SpnList1,SpnList2,SpnList3);
											new AlertDialog.Builder(context).setTitle(context.getString(R.string.sel_str)).setView(selview)
											.setPositiveButton(R.string.dialogyes_str, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													
													// Here Common.ReMatchLen runs before the short-text
													// padding, the reverse of the order used for the
													// starting label.
													PiText = Common.ReMatchLen(PiText,3,7);
													PjText = Common.ReMatchLen(PjText,3,7);
													PkText = Common.ReMatchLen(PkText,3,6);
													
													if (PiText.length() < 3) PiText += " ";
													if (PjText.length() < 3) PjText += " ";
													if (PkText.length() < 3) PkText += " ";
													
													SelDialogText = PiText + ":" + PjText + ":" + PkText;
													// One value per wheel, comma separated, for example
													// "1,2,3" for the items picked in lists 1 to 3.
													SelDialogValue = PiValue + "," + PjValue + "," + PkValue;
													TopMidBon.setText(SelDialogText);
													
													if (mysel.equals(JbApplication.BallType)) {
														CallWebFunc(TopMidBon_FuncName + "(\"" + jsString(SelDialogValue) + "\")");
													}
													
                   								}
											}).setNegativeButton(R.string.dialogcan_str, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
												}
            								}).show();
										}
									});
									
									TopMidBon.setText(SelDialogText);
									TopMidBon.setVisibility(View.VISIBLE);
									TopTitle.setVisibility(View.GONE);
									TopMidSpn.setVisibility(View.GONE);
								}
								
								JSONObject JsTopLefBon = null;
								try {
									JsTopLefBon = JsTopPnl.getJSONObject("TopLefBon");
								} catch (JSONException e) {}
								if (JsTopLefBon != null) {
									// Without a "Text" key the button shows the localized back
									// string.
									String JsTopLefBon_Text = context.getString(R.string.back_str);
									try {
										JsTopLefBon_Text = JsTopLefBon.getString("Text");
									} catch (JSONException e) {}
									TopLefBon.setVisibility(View.VISIBLE);
									TopLefBon.setText(JsTopLefBon_Text);
									
									// Moves TopTitle to sit right of the left button, centered
									// vertically, with a 6 px left margin so the two don't
									// overlap.
									RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
									laypar.addRule(RelativeLayout.RIGHT_OF,TopLefBon.getId());
									laypar.addRule(RelativeLayout.CENTER_VERTICAL);
									laypar.leftMargin = 6;
									TopTitle.setLayoutParams(laypar);
								}
								
								JSONObject JsTopLefSpn = null;
								try {
									JsTopLefSpn = JsTopPnl.getJSONObject("TopLefSpn");
								} catch (JSONException e) {}
								// Lists the ball types. Each item may carry an Image resource
								// name, a Text, a Value and a Name; the Name is matched against
								// JbApplication.BallType.
								if (JsTopLefSpn != null) {
									JSONArray jsonArray = null;
									try {
										jsonArray = JsTopLefSpn.getJSONArray("Options");
									} catch (JSONException e) {}
				
									if (jsonArray != null && jsonArray.length() > 0) {
										String OnSelected = "";
										try {
											OnSelected = JsTopLefSpn.getString("OnSelected");
										} catch (JSONException e) {}
										
										final List<CItem> SpnList = new ArrayList<CItem>();
										final CharSequence[] items = new String[jsonArray.length()];
										
										for (int i = 0; i < jsonArray.length(); i++) {
											
											String TopLefSpn_ItemText = "";
											String TopLefSpn_ItemValue = "";
											String TopLefSpn_ItemName = "";
											boolean IsSel = false;
											
											Drawable image = null;
											try {
												String ImageName = jsonArray.getJSONObject(i).getString("Image");
												// getIdentifier returns 0 for an unknown name, and
												// getDrawable(0) throws, so the item then has no
												// image.
												image= context.getResources().getDrawable(context.getResources().getIdentifier(ImageName,"drawable",context.getPackageName()));
											} catch (Exception e) {} // 没有该图片时不显示图片
											
											try {
												TopLefSpn_ItemText = jsonArray.getJSONObject(i).getString("Text");
											} catch (JSONException e) {}
											
											try {
												TopLefSpn_ItemValue = jsonArray.getJSONObject(i).getString("Value");
											} catch (JSONException e) {}
											
											try {
												TopLefSpn_ItemName = jsonArray.getJSONObject(i).getString("Name");
											} catch (JSONException e) {}
											
											// The item whose Name equals the current ball type
											// becomes the button label and is marked selected in
											// its CItem.
											if (JbApplication.BallType.equals(TopLefSpn_ItemName)) {
												IsSel = true;
												TopLefSpn.setText(TopLefSpn_ItemText);
											}
											
											// Records name-to-text pairs in BallInfo when that map
											// exists and both strings are non-empty.
											if (!TopLefSpn_ItemName.equals("") && !TopLefSpn_ItemText.equals("")) {
												try {
													if (JbApplication.BallInfo != null) JbApplication.BallInfo.put(TopLefSpn_ItemName,TopLefSpn_ItemText);
												} catch (Exception e) {}
											}
											
											CItem ci = new CItem(TopLefSpn_ItemText,TopLefSpn_ItemValue,TopLefSpn_ItemName,image,IsSel);
											SpnList.add(ci);
											
											items[i] = TopLefSpn_ItemText;
											
										}
										
										
										View.OnClickListener TopLefSpn_OnClick = new View.OnClickListener() {
											public void onClick(View v) {
												new AlertDialog.Builder(context)
												.setTitle(context.getString(R.string.sel_str))
												.setItems(items, 
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int which) {
																CItem selitem = SpnList.get(which);
																String Cname = selitem.GetName();
																String Ctext = selitem.GetText();
																// Only a different, non-empty name acts. It changes
																// the global BallType, relabels the button and
																// reloads the web views; picking the current type
																// does nothing.
																if (!Cname.equals("")) {
																	if (!JbApplication.BallType.equals(Cname)) {
																		String oldball = JbApplication.BallType;
																		JbApplication.BallType = Cname;
																		TopLefSpn.setText(Ctext);
																		WebViewReLoad(oldball,JbApplication.BallType);
																		// On view id 3 the search panel is shown only for
																		// "football" and hidden for every other type.
																		if (JbApplication.MenuFlag == 3) {
																			if (JbApplication.BallType.equals("football")) {
																				SeaPnl.setVisibility(View.VISIBLE);
																			} else {
																				SeaPnl.setVisibility(View.GONE);
																			}
																		}
																	}
																}
		                   									}
												}).show();
											}
										};
										TopLefSpn.setOnClickListener(TopLefSpn_OnClick);
											
									}
									// Shown even when Options is missing, in which case the button
									// keeps any earlier listener and label.
									TopLefSpn.setVisibility(View.VISIBLE);
								}
								
								JSONObject JsTopRigBon = null;
								try {
									JsTopRigBon = JsTopPnl.getJSONObject("TopRigBon");
								} catch (JSONException e) {}
								if (JsTopRigBon != null) {
									// Visibility defaults to true, so an empty TopRigBon object
									// shows the button.
									boolean JsTopRigBon_Visibility = true;
									try {
										JsTopRigBon_Visibility = JsTopRigBon.getBoolean("Visibility");
									} catch (JSONException e) {}
									if (JsTopRigBon_Visibility) {
										TopRigBon.setVisibility(View.VISIBLE);
									} else {
										TopRigBon.setVisibility(View.GONE);
									}
								}
								
							}
						}
						
						if (JsNavPnl != null) {
							// Shown first and hidden only by an explicit false, so a missing
							// Visibility key leaves the panel visible. The nav controls below are
							// configured either way.
							NavPnl.setVisibility(View.VISIBLE);
							
							try {
								if (!JsNavPnl.getBoolean("Visibility")) {
									NavPnl.setVisibility(View.GONE);
								}
							} catch (JSONException e) {}
							
							JSONObject JsNavTitle = null;
							try {
								JsNavTitle = JsNavPnl.getJSONObject("NavTitle");
							} catch (JSONException e) {}
							if (JsNavTitle != null) {
								NavTitle.setVisibility(View.VISIBLE);
								String JsNavTitle_Text = "";
								try {
									JsNavTitle_Text = JsNavTitle.getString("Text");
								} catch (JSONException e) {}
								NavTitle.setText(JsNavTitle_Text);
							}
							
							JSONObject JsNavLefBon = null;
							try {
								JsNavLefBon = JsNavPnl.getJSONObject("NavLefBon");
							} catch (JSONException e) {}
							if (JsNavLefBon != null) {
								NavLefBon.setVisibility(View.VISIBLE);
								
								String JsNavLefBon_OnClick = "";
								try {
									JsNavLefBon_OnClick = JsNavLefBon.getString("OnClick");
								} catch (JSONException e) {}
								// An empty or missing OnClick leaves any earlier listener on the
								// button.
								if (!JsNavLefBon_OnClick.equals("")) {
									final String NavLefBonClickName = JsNavLefBon_OnClick;
									View.OnClickListener NavLefBon_OnClick = new View.OnClickListener() {
										public void onClick(View v) {
											// Every nav button hides the back button before
											// running its page expression; with OnClick "goList()"
											// the current view runs javascript:goList().
											NavBackBon.setVisibility(View.GONE);
											CallWebFunc(NavLefBonClickName);
										}
									};
									NavLefBon.setOnClickListener(NavLefBon_OnClick);
								}
							}
							
							JSONObject JsNavRigBon = null;
							try {
								JsNavRigBon = JsNavPnl.getJSONObject("NavRigBon");
							} catch (JSONException e) {}
							if (JsNavRigBon != null) {
								NavRigBon.setVisibility(View.VISIBLE);
								
								String JsNavRigBon_OnClick = "";
								try {
									JsNavRigBon_OnClick = JsNavRigBon.getString("OnClick");
								} catch (JSONException e) {}
								if (!JsNavRigBon_OnClick.equals("")) {
									final String NavRigBonClickName = JsNavRigBon_OnClick;
									View.OnClickListener NavRigBon_OnClick = new View.OnClickListener() {
										public void onClick(View v) {
											NavBackBon.setVisibility(View.GONE);
											CallWebFunc(NavRigBonClickName);
										}
									};
									NavRigBon.setOnClickListener(NavRigBon_OnClick);
								}
							}
							
							JSONObject JsNavBackBon = null;
							try {
								JsNavBackBon = JsNavPnl.getJSONObject("NavBackBon");
							} catch (JSONException e) {}
							if (JsNavBackBon != null) {
								NavBackBon.setVisibility(View.VISIBLE);

								String JsNavBackBon_OnClick = "";
								try {
									JsNavBackBon_OnClick = JsNavBackBon.getString("OnClick");
								} catch (JSONException e) {}
								if (!JsNavBackBon_OnClick.equals("")) {
									final String NavBackBonClickName = JsNavBackBon_OnClick;
									View.OnClickListener NavBackBon_OnClick = new View.OnClickListener() {
										public void onClick(View v) {
											NavBackBon.setVisibility(View.GONE);
											CallWebFunc(NavBackBonClickName);
										}
									};
									NavBackBon.setOnClickListener(NavBackBon_OnClick);
								}
								
							}
							
						}
						
						// Of ChatPnl only UserName is read. It is trimmed, and an empty value
						// leaves the user field unchanged.
						if (JsChatPnl == null) return;
						
						try {
							UserName = JsChatPnl.getString("UserName").trim(); 
							if (!UserName.equals("")) ChatEdUser.setText(UserName);
						} catch (JSONException e) {}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		
	}
	
	/**
	 * Rewrites each URL by lowercasing it, replacing the old ball name with the new one and "lg=1"
	 * with "lg=0". For example, "/Football/Index?lg=1" becomes "/basketball/index?lg=0" when
	 * switching to basketball.
	 */
	private void WebViewReLoad(String oldball, String newball) {
		if (JbApplication.IsMain) {
			TopMidSpn.setVisibility(View.GONE);
			TopTitle.setText("");
			TopTitle.setVisibility(View.GONE);
			MyWebView webview = GetCuView();
			webview.clearView();
			webview.loadUrl(webview.getUrl().toLowerCase().replace(oldball,	newball).replace("lg=1", "lg=0"));
			
			// Walks view ids 0 to 6 and skips id 4, shifting ids 5 and 6 down to slots 4 and 5.
			// Views that never loaded a URL are left alone.
			for (int i = 0; i < 7; i++) {
				if (i == 4) continue;
				int vid = i;
				if (vid > 4) vid--;
				String url = MainView[vid].getUrl();
				if (url != null && !url.equals("")) {
					if (i == JbApplication.MenuFlag) {
						MainView[vid].clearView();
					}
					// Recorded styles belong to the old ball type, so they are dropped before the
					// reload; only the current view is blanked first.
					MainView[vid].SyleJson.clear();
					MainView[vid].loadUrl(url.toLowerCase().replace(oldball, newball).replace("lg=1", "lg=0"));
				}
			}
			return;
		} 
		// Outside the main screen only OtherView is reloaded.
		OtherView.clearView();
		OtherView.loadUrl(OtherView.getUrl().toLowerCase().replace(oldball, newball).replace("lg=1", "lg=0"));
		
	}
	
	private static String jsString(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Maps MenuFlag to the main view: 0 to 3 unchanged, 5 gives MainView[4]. For MenuFlag 4 it
	 * returns null, which the callers check.
	 */
	private MyWebView GetCuView() {
		MyWebView webview = null;
		int vid = JbApplication.MenuFlag;
		if (JbApplication.MenuFlag < 4) {
			webview = MainView[vid];
		} else if (JbApplication.MenuFlag > 4) {
			webview = MainView[vid - 1];
		}
		return webview;
	}
	
	/**
	 * The three lists in the selview layout feed Pi, Pj and Pk through the Type argument 1, 2 and
	 * 3.
	 */
	private View LoadSelView(List<CItem> SpnList1,List<CItem> SpnList2,List<CItem> SpnList3) {
		
		View SelView = View.inflate(context, R.layout.selview, null);
		SelView.setVisibility(View.VISIBLE);
		ListView ListView01 = (ListView) SelView.findViewById(R.id.SelList1);
		ListView ListView02 = (ListView) SelView.findViewById(R.id.SelList2);
		ListView ListView03 = (ListView) SelView.findViewById(R.id.SelList3);
		
        SelListViewInit(1,ListView01,SpnList1);
        SelListViewInit(2,ListView02,SpnList2);
        SelListViewInit(3,ListView03,SpnList3);
		
		return SelView;
	}
	
	private void SelListViewInit(final int Type, final ListView MyListView, final List<CItem> SpnList) {
		// empty rows at both ends so every real item can scroll into the middle
		String[] SelParr = new String[SpnList.size()+2];
		for (int i = 0; i < SpnList.size()+2; i++) {
			if (i==0 || i==SpnList.size()+1) {
				SelParr[i] = "";
			} else {
				SelParr[i] = SpnList.get(i-1).GetText();
			}
		}
		// Rows use the file_row layout. With no divider and snapping on idle, the rows line up as
		// a wheel.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.file_row, SelParr);
        MyListView.setAdapter(adapter);
        MyListView.setCacheColorHint(Color.TRANSPARENT);
        MyListView.setFastScrollEnabled(false);
        MyListView.setFadingEdgeLength(100);
        MyListView.setDivider(null);
        MyListView.setDividerHeight(0);
        MyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (SpnList.isEmpty()) return; // 空列表只有两个空行，没有可选项
				// Because adapter row 0 is blank, firstVisibleItem k selects SpnList.get(k), which
				// is the real item in the second visible row. With items A, B, C the adapter holds
				// "", A, B, C, ""; when the first visible row is A (k = 1), B is recorded.
				if (Type==1) {
					PiText = SpnList.get(firstVisibleItem).GetText();
					PiValue = SpnList.get(firstVisibleItem).GetValue();
				} else if (Type==2) {
					PjText = SpnList.get(firstVisibleItem).GetText();
					PjValue = SpnList.get(firstVisibleItem).GetValue();
				} else {
					PkText = SpnList.get(firstVisibleItem).GetText();
					PkValue = SpnList.get(firstVisibleItem).GetValue();
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the first visible row is pinned flush to the top so rows
				// don't rest half-shown and the recorded item matches the middle row.
				if(scrollState == SCROLL_STATE_IDLE) {
			    	int fri = MyListView.getFirstVisiblePosition();
			        MyListView.setSelectionFromTop(fri,0);
			    }
			}
        });
        MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Scrolls the tapped row into second place. Tapping A at position 1 makes row 0
            	// first, and onScroll then records SpnList.get(0), which is A.
            	MyListView.setSelectionFromTop(position-1, 0);
            }
        });
	}
	
	/**
	 * Reads an asset file whole and decodes it as UTF-8, using available() as the buffer size. Any
	 * failure, such as a missing file, returns an empty string.
	 */
	public String readLanguage(String filename) {
		String res = "";
		try {
			InputStream in = context.getResources().getAssets().open(filename);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {

		}
		return res;
	}
	
	public void ShowInfo(String showmsg) {
		ShowInfo(showmsg,"0");
	}

	/**
	 * Type "1" shows a long toast; any other value shows a short one.
	 */
	public void ShowInfo(final String showmsg,final String type) {
		// 页面从其他线程调用，提示须在主线程显示
		mHandler.post(new Runnable() {
			public void run() {
				if (type.equals("1")) {
					Toast.makeText(context, showmsg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, showmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void ShowChatPnl() {
		mHandler.post(new Runnable() {
			public void run() {
				ChatPnl.setVisibility(View.VISIBLE);
				// Swaps the chat toggle to its collapse image so it matches the open panel.
				ChatTopBon.setImageResource(R.drawable.chatbondownbgselector);
			}
		});
	}

	/**
	 * Every JSON field is optional: missing or unparsable values keep the defaults (empty text,
	 * nationType 0, ringType 0, empty goUrl), and bad JSON still posts an empty notification.
	 */
	public void SendNofi(final String strJSONParam) {
		mHandler.post(new Runnable() {
			public void run() {
				JSONObject jsonObject = null;
				String tickerText = "";
				String contentTitle = "";
				String contentText = "";
				int nationType = 0;
				int ringType = 0;
				String goUrl = "";
				try {
					jsonObject = new JSONObject(strJSONParam);
				} catch (JSONException e) {}
			
				if (jsonObject != null) {
					try {tickerText = jsonObject.getString("tickerText");} catch (JSONException e) {}
					try {contentTitle = jsonObject.getString("contentTitle");} catch (JSONException e) {}
					try {contentText = jsonObject.getString("contentText");} catch (JSONException e) {}
					try {nationType = Integer.parseInt(jsonObject.getString("nationType"));} catch (Exception e) {}
					try {ringType = Integer.parseInt(jsonObject.getString("ringType"));} catch (Exception e) {}
					try {goUrl = jsonObject.getString("goUrl").toLowerCase();} catch (JSONException e) {}
				}
			
				NotificationManager m_NotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);   
				// Tapping opens MainScreen with the current ball type and the lowercased goUrl as
				// extras. CLEAR_TOP brings an existing MainScreen forward instead of stacking a
				// new one.
				Intent m_Intent = new Intent(context, MainScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("BallType",JbApplication.BallType);
				bundle.putString("GoUrl", goUrl);
				m_Intent.putExtras(bundle);
				m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the
				// same request code, so the newest goUrl wins.
				PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification m_Notification = new Notification();
				m_Notification.icon=R.drawable.icon;
				m_Notification.tickerText=tickerText;
				m_Notification.when=System.currentTimeMillis();
				m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Uri ringURI = Uri.parse("android.resource://com.evrotia.app.score/raw/ballring");
				// ringType 1 selects the acring sound; every other value keeps ballring.
				if (ringType == 1) ringURI = Uri.parse("android.resource://com.evrotia.app.score/raw/acring");
				
				// The first entry is the delay before vibrating; the rest alternate on and off,
				// all 1000 ms.
				long[] vibrate = new long[5];  
				vibrate[0] = 1000;  
				vibrate[1] = 1000;  
				vibrate[2] = 1000;  
				vibrate[3] = 1000;  
				vibrate[4] = 1000;  
				
				// nationType 0 gives vibration and sound, 1 vibration only, 2 sound only, and any
				// other value neither.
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
				
				m_Notification.setLatestEventInfo(context, contentTitle, contentText, m_PendingIntent);
				// A fixed notification id of 0 means each new alert replaces the previous one
				// rather than adding another.
				m_NotificationManager.notify(0, m_Notification);
			}
		});
	}
	
	/**
	 * getApplicationInfo throws when the live package is not installed, which leaves isok false
	 * and shows the install prompt. The installed case starts an activity through an action string
	 * equal to that package name, with LiveId as an extra.
	 */
	public void showLiveroomBtn(final String liveid) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					boolean isok = false;
					PackageManager packageManager = context.getPackageManager(); 
					try {
						ApplicationInfo appInfo = packageManager.getApplicationInfo("com.evrotia.app.live", 0);
						if (appInfo != null) isok = true;
					} catch (Exception e) {}
					
					if (isok) {
						Intent intent = new Intent("com.evrotia.app.live");
						Bundle bundle = new Bundle();
						bundle.putString("LiveId", liveid);
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else {
						new AlertDialog.Builder(context)
						.setTitle(R.string.info_str)
						.setMessage(R.string.liveupinfo_str)
						.setPositiveButton(R.string.liveupone_str,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The positive button opens Globals.LiveMakUrl and the
										// negative one opens a direct download address, both
										// through Common.LoadUrl.
										Common.LoadUrl(context,Globals.LiveMakUrl);
									}
						}).setNegativeButton(R.string.liveuptwo_str,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Common.LoadUrl(context,"http://download.example/GoLive.apk");
							}
						}).show();
					}
					
				} catch (Exception e) {
				
				}
			}
		});
		
	}
	
	public String GetCache(String strKey) {
		return Common.GetCache(context, strKey);
	}
	
	/**
	 * Besides saving, a change to "Notify_Enable" is broadcast with a settings action and "action"
	 * extra so receivers can react. The result is Common.SetCache's, whatever the broadcast does.
	 */
	public boolean SetCache(String strKey,String strValue) {
		boolean isOK = Common.SetCache(context,strKey,strValue);
		if (strKey.equals("Notify_Enable")) {
			try {
				Intent intent = new Intent("com.evrotia.app.setting");  
				intent.putExtra("action", "Notify_Enable");  
				context.sendBroadcast(intent);
			} catch (Exception e) {}
		}	
		return isOK;
	}
	
	/**
	 * Acts only when RunMode is above 0. BindService connects asynchronously through conn, so
	 * until onServiceConnected sets wgservice the call ends in the catch. The same pattern is used
	 * by the other widget methods below.
	 */
	public void focusForWidget(final String strJSONParam) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (JbApplication.RunMode > 0) {
						if (wgservice == null) BindService();
						wgservice.focusForWidget(strJSONParam);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void unFocusForWidget(final int ty,final int id) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (JbApplication.RunMode > 0) {
						if (wgservice == null) BindService();
						wgservice.unFocusForWidget(ty,id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public void focusTeamForWidget(final int ty,final int id,final int flag) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (JbApplication.RunMode > 0) {
						if (wgservice == null) BindService();
						wgservice.focusTeamForWidget(ty,id,flag);
					}
				} catch (Exception e) {}
			}
		});
		
	}
	
	public void focusDataNotify(final int ty,final String balls,final String strJSONParam) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (JbApplication.RunMode > 0) {
						if (wgservice == null) BindService();
						wgservice.focusDataNotify(ty,balls,strJSONParam);
					}
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * Synchronized so concurrent callers issue one bind at a time. Flag 0 does not start the
	 * service; it connects only if the service is already running.
	 */
	private synchronized void BindService() {
		Intent intent = new Intent(context, ScoreWidgetService.class);
		context.bindService(intent, conn, 0);
	}
	
	/**
	 * Both ReplayID (an integer) and ReplayName are required. If ReplayName is missing, ReplayID
	 * has already been updated but the chat panel is left unchanged.
	 */
	public void ChatReplay(final String strJSONParam) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(strJSONParam);
					ReplayID = jsonObject.getInt("ReplayID");
					ReplayName = jsonObject.getString("ReplayName");
					if (ChatPnl.getVisibility() == View.GONE) ChatPnl.setVisibility(View.VISIBLE);
					
					ChatEdUser.setText(UserName);
					
					ChatEdCon.setText(ReplayName);
					ChatEdCon.requestFocus();
					Editable etable = ChatEdCon.getText();
					// Places the cursor after the prefilled reply name so typing continues after
					// it.
					ChatEdCon.setSelection(etable.length());
					
					ChatTopBon.setImageResource(R.drawable.chatbondownbgselector);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * FuncName is a raw JavaScript expression such as "refresh()". Flags above 10 run it now: 12
	 * on OtherView, any other value on the current main view. Flags up to 10 only store it in
	 * JbApplication.FuncName for other code to use later.
	 */
	public void CallWebFunc(final int flag, final String FuncName) {
		if (flag > 10) {
			mHandler.post(new Runnable() {
				public void run() {
					try {
						if (flag == 12) { 
							OtherView.loadUrl("javascript:" + FuncName);
						} else {
							MyWebView webview = GetCuView();
							if (webview != null) {
								webview.loadUrl("javascript:" + FuncName);
							}
						}
					} catch (Exception e) {
					}
				}
			});
		} else {
			JbApplication.FuncName = FuncName;
		}
	}
	
	/**
	 * On the main screen the expression runs in the current main view, skipped when GetCuView
	 * returns null for id 4; otherwise it runs in OtherView.
	 */
	public void CallWebFunc(final String FuncName) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (JbApplication.IsMain) {
						MyWebView webview = GetCuView();
						if (webview != null) {
							webview.loadUrl("javascript:" + FuncName);
						}
					} else {
						OtherView.loadUrl("javascript:" + FuncName);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * vid is a direct MainView slot, not a view id, so no id-4 shift applies. Any arg other than 1
	 * sends 0.
	 */
	public void ChangePaly(final int vid,final int arg) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (arg == 1) {
						MainView[vid].loadUrl("javascript:onWebviewChange(1)");
					} else {
						MainView[vid].loadUrl("javascript:onWebviewChange(0)");
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Double quotes are swapped for § so the JSON can sit inside the double-quoted JavaScript
	 * string below. For example, {"a":1} is sent as {§a§:1}. Null or empty data sends nothing.
	 */
	public void UpWebJson() {
		try {
			String json = JbApplication.GetChData();
			if (json != null && !json.equals("")) {
				json = json.replace("\"", "§");
				SendWebJson(json);
			}
		} catch (Exception e1) {}
	}
	
	/**
	 * Only the first two main view slots receive the data.
	 */
	private void SendWebJson(final String json) {
		mHandler.post(new Runnable() {
			public void run() {
				MainView[0].loadUrl("javascript:updateBallsDataObject.send(\""
						+ json + "\")");
				MainView[1].loadUrl("javascript:updateBallsDataObject.send(\""
						+ json + "\")");
			}
		});
	}
	
	/**
	 * Opens the SMS composer with the number and body filled in; the user still has to send it.
	 */
	public void SendMessage(String Mobileno, String Message) {
		Uri uri = Uri.parse("smsto:" + Mobileno);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", Message);
		context.startActivity(it);
	}

	/**
	 * ACTION_DIAL only fills in the dialer; placing the call is left to the user.
	 */
	public void CallPhone(String Mobileno) {
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Mobileno));
		context.startActivity(it);
	}
	
	public void AppAlert(final String strJSONParam) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(strJSONParam);
					if (jsonObject != null) {
						String title = "";
						String content = "";
						String btnText1 = "";
						String btnText2 = "";
						 try {title = jsonObject.getString("Title");} catch (JSONException e) {}
						 try {content = jsonObject.getString("Content");} catch (JSONException e) {}
						 try {btnText1 = jsonObject.getString("BtnText1");} catch (JSONException e) {}
						 try {btnText2 = jsonObject.getString("BtnText2");} catch (JSONException e) {}
						 String myurl = "";
						 try {myurl = jsonObject.getString("URL");} catch (JSONException e) {}
						 
						final String upurl = myurl;
						
						
						// Both button texts give a two-button dialog whose BtnText2 opens URL
						// through VerUpdate. BtnText1 alone gives a plain notice. BtnText2 alone
						// gives a dialog that can't be cancelled, kept in JbApplication.updialog,
						// that sets IsUpdate before updating. With neither text, nothing is shown.
						if (btnText1 != null && !btnText1.equals("") && btnText2 != null && !btnText2.equals("")) {
							new AlertDialog.Builder(context).setTitle(title)
							.setMessage(content)
							.setPositiveButton(btnText2, new DialogInterface.OnClickListener() {
				            	public void onClick(DialogInterface dialoginterface, int i) {
				            		if (upurl != null && !upurl.equals("")) VerUpdate(upurl);
				                }
				            }).setNegativeButton(btnText1, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialoginterface, int i) {
				                }
				            }).show();
						} else if (btnText1 != null && !btnText1.equals("")) {
							new AlertDialog.Builder(context).setTitle(title)
							.setMessage(content)
				            .setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialoginterface, int i) {
				                }
				                }).show();
						} else if (btnText2 != null && !btnText2.equals("")) {
							JbApplication.updialog = new AlertDialog.Builder(context)
							.setCancelable(false)
							.setTitle(title)
							.setMessage(content)
				            .setPositiveButton(btnText2, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialoginterface, int i) {
				                	JbApplication.IsUpdate = true;
				                	if (upurl != null && !upurl.equals("")) VerUpdate(upurl);
				                }
				                }).show();
							
						}
								
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns "OK" right away, before the posted call to the service has run, so the result says
	 * nothing about whether the service received it.
	 */
	public String SetLastMidified(final int balltype,final long mscoend,final String lastmidified) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					if (JbApplication.RunMode > 0) {
						if (wgservice == null) BindService();
						wgservice.SetLastMidified(balltype,mscoend,lastmidified);
					}
				} catch (Exception e) {
					
				}
			}
		});
		return "OK";
	}

	public void openNativeBrowser(String url) {
		Common.LoadUrl(context, url);
	}

	public boolean VerUpdate(String url) {
		return VerUpdate(url,"");
	}
	public boolean VerUpdate(String url, String pkgName) {
		return VerUpdate(0,url,pkgName);
	}
	
	/**
	 * VerUpS is loaded from the cache, and flag 1 forces it to 3. Below 3 the counter is bumped
	 * and saved, and the store app is opened for this package, falling back to url in a browser
	 * when no store activity exists. At 3 the counter resets to 0 and url opens in a browser. For
	 * example, a cached "2" becomes 3 and opens the store; the next call resets and opens the
	 * browser. It always returns false.
	 */
	public boolean VerUpdate(int flag,String url, String pkgName) {

		try {
			String upver = Common.GetCache(context,"VerUpS");
			if (upver != null && !upver.equals("")) {
				try {VerUpS = Integer.parseInt(upver);} catch (Exception e) {}
			}
			if (flag == 1) VerUpS = 3;
			if (VerUpS < 3) {
				VerUpS++;
				try {Common.SetCache(context,"VerUpS",String.valueOf(VerUpS));} catch (Exception e) {}
				
				String marketuriString = "market://details?id=com.evrotia.app.score";
				Intent EMarketintent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketuriString));
				EMarketintent.setPackage("com.android.vending");
				EMarketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				try {
					context.startActivity(EMarketintent);
				} catch ( ActivityNotFoundException anfe ) {
					Uri browserUri = Uri.parse(url);
					if (browserUri != null) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,browserUri);
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(browserIntent);
						} catch ( ActivityNotFoundException e ) {}
					}
				}
				
			} else {
				VerUpS = 0;
				Common.SetCache(context,"VerUpS",String.valueOf(VerUpS));
				Uri browserUri = Uri.parse(url);
				if (browserUri != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,browserUri);
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(browserIntent);
					} catch ( ActivityNotFoundException e ) {}
				}
			}
		} catch (Exception e) {}
		
		return false;
	}
	
	/**
	 * Clears the six main views' caches and OtherView's cache, deletes only the files inside each
	 * subdirectory of the app cache directory (one level deep), then deletes webviewCache.db. Any
	 * exception in that loop ends it and logs the failure.
	 */
	private void ClearCache() {
		try {
			if (MainView != null) {
				for (int i = 0; i < 6; i++) {
					MainView[i].clearCache(true);
				}
			}
			if (OtherView != null) OtherView.clearCache(true);
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				try {
					File[] children = dir.listFiles();
					if (children.length > 0) {
						for (int i = 0; i < children.length; i++) {
							File[] temp = children[i].listFiles();
							for(int x = 0;x < temp.length;x++){
	                             temp[x].delete();
							} 
						}	
					}
					context.deleteDatabase("webviewCache.db");
				} catch (Exception e) {
					Log.e("Cache", "failed cache clean");
				}
			}
		} catch (Exception e) {}
	}
	
	public void setTopPnlLoading(final int arg) {
		setTopPnlLoading(JbApplication.MenuFlag,arg);
	}
	
	/**
	 * Ignored unless vid is the current view. arg 1 shows the small spinner and blanks the refresh
	 * icon so the spinner takes its place; any other value hides the spinner and restores the
	 * icon.
	 */
	public void setTopPnlLoading(final int vid,final int arg) {
		if (vid != JbApplication.MenuFlag) return;
		
		mHandler.post(new Runnable() {
			public void run() {
				if (WebProgBar!=null) {
					if (arg == 1) {
						WebProgBar.setVisibility(View.VISIBLE);
						TopRigBon.setImageDrawable(null);
					} else {
						WebProgBar.setVisibility(View.GONE);
						TopRigBon.setImageResource(R.drawable.refresh);
					}
				}
			}
		});
	}
	
	public void showProgressDialog() {
		showProgressDialog(JbApplication.MenuFlag);
	}

	public void showProgressDialog(final int vid) {
		
		// Skipped for background views and while JbApplication.IsLoading is set. It shows the
		// MainProgBar spinner, not the MyProgressDialog field.
		if (vid != JbApplication.MenuFlag || JbApplication.IsLoading) return;
		
		mHandler.post(new Runnable() {
			public void run() {
						if (MainProgBar!=null) MainProgBar.setVisibility(View.VISIBLE);
			}
		});
	}

	public void dismissProgressDialog() {
		dismissProgressDialog(JbApplication.MenuFlag);
	}

	/**
	 * Only the current view may hide the spinner, so a background page finishing its load can't
	 * hide a spinner started by the visible one.
	 */
	public void dismissProgressDialog(final int vid) {
		if (vid != JbApplication.MenuFlag) return;
		
		mHandler.post(new Runnable() {
			public void run() {
					if (MainProgBar!=null) MainProgBar.setVisibility(View.GONE);
			}
		});
	}

	public boolean isServiceRun() {
		boolean isRun = false;
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 50 running services and matches by fully qualified class name.
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(50);
		for (int i = 0; i < mServiceList.size(); i++) {
			if (mServiceList.get(i).service.getClassName().equals("com.evrotia.app.score.ScoreWidgetService")) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}
	
	public void Stop() {
		StopWgService();
	}
	
	/**
	 * Binds only when not yet bound and the service is already running, because flag 0 would not
	 * create it.
	 */
	public void StartWgService() {
		try {
			if (wgservice == null && isServiceRun()) {
				Intent intent = new Intent(context, ScoreWidgetService.class);
				context.bindService(intent, conn, 0);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Unbinding does not call onServiceDisconnected, so wgservice keeps its reference after this
	 * call and StartWgService will not bind again.
	 */
	public void StopWgService() {
		try {
			if (wgservice != null) context.unbindService(conn);
		} catch (Exception e) {}
	}
	
}
