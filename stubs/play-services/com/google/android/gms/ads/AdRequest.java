// Stand-in for Google Play services' ad request (ads are not rebuilt here): the request the app
// builds and hands to AdView.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		/**
		 * Returns a request that carries nothing, unlike Play services, whose Builder collects
		 * options such as keywords and test devices.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
