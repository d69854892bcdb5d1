/*
 * Stand-in for the ad SDK's AdView (com.google.ads), which can't be had here: the ad service is not rebuilt.
 * A plain empty view the fragments add to their layouts; it loads and shows no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
