/*
 * Keeps app-wide state in public static fields: login flags, Facebook and Twitter session objects,
 * coordinates and the signed-in customer's profile. Any code can read or change them, and they
 * last only while the process lives, since nothing here saves or clears them.
 */
package android.application.acs.data;

import com.facebook.Session;
import com.twitter.android.TwitterApp;

public class DataProgram {
	public static String ZONE = "5";

	// check login บันทึกค่า login
	public static boolean remember = false;
	public static boolean autoLogin = false;
	public static boolean checkLogin = false;

	// check login facebook
	public static boolean loginFB = false;
	public static Session fbSession = null;

	// check login twitter
	public static boolean loginTW = false;
	public static TwitterApp mTwitter = null;

	// ค่าพิกัด
	public static Double lat = 0.0;
	public static Double lng = 0.0;

	public static String pin = "";
	public static String mb_id = "";

	// ข้อมูลลูกค้า
	public static String username = "";
	public static String email = "";
	public static String password = "";
	public static String fName = "";
	public static String lName = "";
	public static String birthdate = "";
	public static String sexID = "";
	public static String zip = "";
	public static String address = "";
	public static String subDistrict = "";
	public static String district = "";
	public static String province = "";
	public static String mobile = "";
	public static String avatar = "";
}
