/*
 * Shows a status-bar notification when an alarm broadcast arrives, using the NAME and EXPIRE_DATE
 * extras of the intent as the title and message. Tapping the notification opens NotificationDetail
 * in a new task.
 */
package android.application.acs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import pixilla.application.acs.R;

public class TimeAlarm extends BroadcastReceiver {

	/**
	 * The field is static and is reassigned on each broadcast, so it holds the manager from the
	 * latest onReceive.
	 */
	protected static NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.w("", "Action = " + intent.getAction());
		Bundle extras = intent.getExtras();
        String name = extras.getString("NAME");
        String exdate = extras.getString("EXPIRE_DATE");
		// get the notification manager
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// create the pending intent
		Intent intentShow = new Intent(context, NotificationDetail.class);
		intentShow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent i = PendingIntent.getActivity(context, 0, intentShow, 0);

		// create the notification
		Notification n = new Notification(R.drawable.ic_launcher, "test", System.currentTimeMillis());

		n.setLatestEventInfo(context, name, "กรมธรรม์ " + name + " จะสิ้นสุดในวันที่ " + exdate, i);
		// The fixed id 1 makes each later alarm replace the notification already shown instead of
		// adding another.
		nm.notify(1, n);
	}
}
