/*
 * Flips the ViewFlipper in two halves: applyRotation starts an accelerating 500 ms
 * Rotate3dAnimation, and when it ends its listener posts SwapViews, which starts a decelerating
 * 500 ms rotation and changes the displayed child between the halves. Both halves pivot on half
 * the width and height Common reports for context, for example 480 gives 240.0f. Both inner
 * classes share the flipper and context given to the constructor.
 */
package com.evrotia.app.score.ui;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

import com.evrotia.app.score.Common;
import com.evrotia.app.score.JbApplication;
import com.evrotia.app.score.R;

public class MyAnimation 
{
	private	Context context;
	private ViewFlipper IndexVf;
	public MyAnimation(Context mcontext,ViewFlipper mIndexVf)
	{
		context=mcontext;
		IndexVf=mIndexVf;
	}
	
	/**
	 * position goes through the listener to SwapViews, where only whether it exceeds 2 matters.
	 */
	public void applyRotation(int position) {
        // Find the center of the container
        final float centerX = Common.GetW(context) / 2.0f;
        final float centerY = Common.GetH(context)/ 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, true);
        // setFillAfter keeps the flipper at this half's end state until SwapViews starts the next
        // animation.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        IndexVf.startAnimation(rotation);
    }
	private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
        	// Posting puts the swap on the flipper's message queue, so it runs after this callback
        	// returns rather than inside it.
        	IndexVf.post(new SwapViews(mPosition));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
	private final class SwapViews implements Runnable 
	{
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            final float centerX = Common.GetW(context) / 2.0f;
            final float centerY = Common.GetH(context)/ 2.0f;
            Rotate3dAnimation rotation;
           
            // -90 to 0 picks up where the first half's 0 to 90 stopped.
            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, true);
            
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            IndexVf.startAnimation(rotation);
            // Positions 3 and up show child 3; 2 or below set Xaid to -1, show child 1 and set the
            // left slide animations for later flipper changes.
            if(mPosition>2){
            	IndexVf.setDisplayedChild(3);
            }else{
	            JbApplication.Xaid=-1;
	            IndexVf.setDisplayedChild(1);
	            	IndexVf.setInAnimation(JbApplication.context,R.anim.left_view_in);
	            	IndexVf.setOutAnimation(JbApplication.context,R.anim.left_view_out);
            }
        }
    }
}
