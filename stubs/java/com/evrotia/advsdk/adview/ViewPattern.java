// Stand-in for the ad SDK's ViewPattern (the real SDK can't be had here): the banner styles
// MainScreen names.
package com.evrotia.advsdk.adview;

public enum ViewPattern {
	BottonClose
}
