// Stand-in for the Twitter sign-in helper (a sign-in service not rebuilt here): the type only.
package com.twitter.android;

public class TwitterApp {
}
