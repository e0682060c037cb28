// Stand-in for the ad SDK's start-up ad (the real SDK can't be had here): it shows nothing and
// reaches no network.
package com.evrotia.advsdk.adview;

import android.content.Context;

public class AdLoadView {

	public static void showAdv(Context context, Object listener, int type, String position,
			String appid) {
	}
}
