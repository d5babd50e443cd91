// Stand-in for the Facebook SDK sample's Utility holder (a sign-in service not rebuilt here).
package com.facebook.android;

public class Utility {
	public static Facebook mFacebook;
}
