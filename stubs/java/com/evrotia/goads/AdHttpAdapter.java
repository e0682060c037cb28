// Stand-in for the ad SDK's request adapter (the real SDK can't be had here): it asks no server
// and returns no ads.
package com.evrotia.goads;

import android.content.Context;

public class AdHttpAdapter {

	public AdHttpAdapter(Context context, Object listener) {
	}

	public void getAdData(String a, String b, String c, String d, String adtype, int page,
			String e, String f, String userid) {
	}
}
