package android.application.acs.util;

import android.app.Activity;

/**
 * Closes the app: every screen of the task that act belongs to.
 */
public class CloseApplication {

	public static void closeApp(boolean close, Activity act) {
		if (close) {
			act.finishAffinity();
		}
	}
}
