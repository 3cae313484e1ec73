package com.google.android.gms.common;

/**
 * A plain stand-in for Google Play services' ConnectionResult, which is not served here: only the
 * code that AdManager compares with.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
