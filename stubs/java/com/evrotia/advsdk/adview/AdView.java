// Stand-in for the ad SDK's banner view (the real SDK can't be had here): it shows a plain
// placeholder banner and reaches no network.
package com.evrotia.advsdk.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	public void setAppID(String appid) {
	}

	public void setViewPattern(ViewPattern pattern) {
	}

	public void setBottomMargins(int margin) {
	}

	/** Shows the placeholder banner. */
	public void init() {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 214, 102));
	}
}
