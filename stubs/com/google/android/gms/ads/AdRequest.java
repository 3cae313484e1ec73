package com.google.android.gms.ads;

/**
 * A plain stand-in for Google Mobile Ads' AdRequest, which is not served here: a request carries
 * nothing, since the stand-in ads serve no content.
 */
public class AdRequest {

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
