// Stand-in for the Google Mobile Ads SDK, which is not to be had here: only the members this app calls.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
