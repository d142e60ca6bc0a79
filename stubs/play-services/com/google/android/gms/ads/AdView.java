// Stand-in for Google Play services' banner ad view (ads are not rebuilt here): a plain, empty
// view that takes the app's ad request and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing, unlike Play services, where loadAd fetches an ad and shows it in the view.
	 */
	public void loadAd(AdRequest request) {
	}
}
