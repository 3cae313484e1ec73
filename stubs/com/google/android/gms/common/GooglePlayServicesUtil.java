package com.google.android.gms.common;

import android.content.Context;

/**
 * A plain stand-in for Google Play services, which is not served here: the services always answer
 * as available.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
