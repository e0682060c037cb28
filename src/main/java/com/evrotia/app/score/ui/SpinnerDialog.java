/*
 * Pop-up list that switches the app between football and basketball. onCreate fills a ListView
 * with the CItem list through IconAdapter and places a 120 by 96 window at DiaX, DiaY. Tapping row
 * 1 picks basketball and any other row football; if that differs from JbApplication.BallType, the
 * shared BallType and the ball image are updated and WebViewReLoad rewrites the sport in the
 * visible web view. The dialog is dismissed after every tap.
 */
package com.evrotia.app.score.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrotia.app.score.JbApplication;
import com.evrotia.app.score.MyWebView;
import com.evrotia.app.score.R;
import com.evrotia.app.score.uitl.CItem;

import java.util.List;

public class SpinnerDialog extends AlertDialog
{
	private Context context=null;
	private List<CItem> SpnList=null;
	private int DiaX=0,DiaY=0;
	private ImageView BallImg=null;
	private MyWebView MainView,OtherView;
	public SpinnerDialog(Context mcontext,List<CItem> spnlist,MyWebView mainview,MyWebView otherview,ImageView ballimg,int dx,int dy) 
	{
		super(mcontext);
		context=mcontext;
		SpnList=spnlist;
		MainView=mainview;
		OtherView=otherview;
		DiaX=dx;
		DiaY=dy;
		BallImg=ballimg;
	}
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		View SelView=View.inflate(context,R.layout.spinnerview,null);
		ListView m_ListView=(ListView)SelView.findViewById(R.id.SpListView);
		IconAdapter adapter=new IconAdapter(context,SpnList);
		m_ListView.setAdapter(adapter);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{	
				// Tapping the sport already held in BallType changes nothing and only dismisses.
				if(position==1)
				{
					if(!JbApplication.BallType.equals("basketball"))
					{
						JbApplication.BallType="basketball";
						BallImg.setImageResource(R.drawable.basketball);
						WebViewReLoad("1");
					}
				}
				else
				{
					if(!JbApplication.BallType.equals("football"))
					{
						JbApplication.BallType="football";
						BallImg.setImageResource(R.drawable.football);
						WebViewReLoad("0");
					}
				}
				dismiss();
			}
		});
        getWindow().setContentView(SelView);
        // This full-screen size does not last, since setAttributes below sets width and height to
        // 120 and 96.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);	
        // 120 x 96 window at DiaX, DiaY, with no flags; DiaX and DiaY are offsets from the
        // top-left corner.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(120,96,DiaX,DiaY,WindowManager.LayoutParams.TYPE_APPLICATION,0,PixelFormat.OPAQUE);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        setCanceledOnTouchOutside(true);//touch outside
	}
	/**
	 * value "1" means basketball and any other value football.
	 */
	private void WebViewReLoad(String value)
	{
		if(value.equals("1"))
		{	
			// MainView is reloaded when visible; otherwise OtherView is, whatever its own
			// visibility.
			if(MainView.getVisibility()==View.VISIBLE)
			{
				// The whole URL is lower-cased before the swap, so .../Football/Match?Id=7 becomes
				// .../basketball/match?id=7; a URL without the other sport's word reloads
				// lower-cased but otherwise unchanged.
				MainView.loadUrl(MainView.getUrl().toLowerCase().replace("football","basketball"));
			}else{
				OtherView.loadUrl(OtherView.getUrl().toLowerCase().replace("football","basketball"));
			}
		}
		else
		{
			if(MainView.getVisibility()==View.VISIBLE)
			{
				MainView.loadUrl(MainView.getUrl().toLowerCase().replace("basketball", "football"));
			}else{
				OtherView.loadUrl(OtherView.getUrl().toLowerCase().replace("basketball", "football"));
			}
		}
	}

}
