// Stand-in for the Facebook SDK's client (a sign-in service not rebuilt here): it signs no one in.
package com.facebook.android;

public class Facebook {
	public Facebook(String appId) {
	}
}
