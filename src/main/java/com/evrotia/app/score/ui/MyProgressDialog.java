package com.evrotia.app.score.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrotia.app.score.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgressDialog  extends AlertDialog 
{
	private ImageView rotateImg=null;//动画执行时旋转的图片
	private AnimationDrawable animation = null;
	public MyProgressDialog(Context context) 
	{
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogressdialog);
	}
	/**
	 * Reuses the cached image and drawable when they are already set.
	 */
	private void Start()
	{
		if(rotateImg==null)
		{
			rotateImg = (ImageView)findViewById(R.id.progressbar);
		}
		if(animation==null)
		{
			animation=(AnimationDrawable) rotateImg.getBackground();
		}
		// Starts the drawable 100 ms later on a non-daemon Timer thread. The task cancels its
		// Timer after its one run, which ends the thread.
		Timer mTimer = new Timer(false);
		AnimationTask mTask = new AnimationTask();
		mTask.timer = mTimer;
		mTimer.schedule(mTask, 100);
	}
	public void onAttachedToWindow() 
	{
		Start();
	}
	public void onDetachedFromWindow() 
	{
		Stop();
	}
	public void Stop()
	{
		animation.stop();
		animation=null;
		rotateImg=null;
	}
	class AnimationTask extends TimerTask
	{
		Timer timer = null;
		@Override
		public void run() 
		{
			// Stop may clear animation at any time if the window detaches, so it is read once.
			AnimationDrawable turning = animation;
			if(turning!=null){
				if(!turning.isRunning()){
					turning.start();
				}
			}
			cancel();
			timer.cancel();
		}
	}
}
