// Stand-in for the Facebook SDK's sign-in session (a sign-in service not rebuilt here): the type only.
package com.facebook;

public class Session {
}
