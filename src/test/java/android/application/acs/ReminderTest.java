/*
 * Checks the policy-expiry reminders from end to end: the form that saves one, the list that
 * shows, opens and deletes them, the broadcasts that set one alarm, and the notice that alarm
 * posts. Tests write rows through DataBase directly or through the form, and read them back with
 * getAllData, so the list positions used below follow that order. No server is used here. Each
 * step idles the main looper itself so that broadcasts and dialog clicks are handled before the
 * asserts.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.application.acs.data.DataBase;
import android.application.acs.data.DataNotification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pixilla.application.acs.R;

/** Policy-expiry reminders: the list, the form, the alarm and its notice. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * One day in milliseconds, the same divisor DataNotification uses to turn the stored notice
	 * back into days.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Opened on the test application, so the rows it writes are the ones the screens read.
	 */
	private final DataBase db = new DataBase(app);
	/** The device's clock: the host's own starts at 1970. */
	private static final long NOW = 1797400000000L;

	/**
	 * Sets Robolectric's clock before each test, so that every choice of which expiry is still
	 * ahead is measured against the same NOW.
	 */
	@Before
	public void clock() {
		SystemClock.setCurrentTimeMillis(NOW);
	}

	/**
	 * Stores a reminder whose expiry instant and seven days of notice are both kept as millisecond
	 * text, the form DataNotification parses. The 0 passed as id is not relied on: later ids are
	 * read back with getId.
	 */
	private void save(String name, long expiry) {
		db.AddDataNotification(new DataNotification(0, name, "Contoso", "020000000", "P-" + name, "" + expiry, "" + 7 * DAY));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void savingAReminderStoresItAndArmsItsAlarm() {
		NotificationDetail form = Robolectric.buildActivity(NotificationDetail.class).setup().get();
		((EditText) form.findViewById(R.id.editText1)).setText("Car");
		((EditText) form.findViewById(R.id.editText6)).setText("30");
		form.findViewById(R.id.textExpireDate).performClick();
		// DatePicker months count from zero, so month 4 is May and the label must read May 20,
		// 2031.
		form.dateDlg.updateDate(2031, 4, 20);
		form.dateDlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("May 20, 2031", text(form, R.id.textExpireDate));

		// button1 saves. After it, the form must be finishing, one row must exist, the
		// set-calendar broadcast must have been sent, and the next alarm must fire exactly at the
		// stored expiry.
		form.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
		DataNotification saved = db.getAllData().get(0);
		assertEquals("Car", saved.getInsuranceName());
		assertEquals("May 20, 2031", saved.getDayExpirationDate());
		// The 30 typed days come back as "30" because getDayNotifyDate divides the stored
		// milliseconds by one day.
		assertEquals("30", saved.getDayNotifyDate());
		assertEquals("com.calendar.action.setcalendar", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(saved.getLongExpirationDate(), alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void lettersInTheDaysFieldShowAToastAndSaveNothing() {
		NotificationDetail form = Robolectric.buildActivity(NotificationDetail.class).setup().get();
		((EditText) form.findViewById(R.id.editText6)).setText("7a");
		form.findViewById(R.id.button1).performClick();
		assertEquals("กรุณาใส่เฉพาะตัวเลขในช่องเตือนล่วงหน้า", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getAllData().isEmpty());
		assertFalse(form.isFinishing());
	}

	@Test
	public void listShowsSavedPoliciesOpensThemReadOnlyAndDeletesAfterAsking() {
		// Both expiries lie well after NOW. Positions follow getAllData order, so row 1 is Car.
		save("Home", 1924992000000L);
		save("Car", 1937952000000L);
		Notification list = Robolectric.buildActivity(Notification.class).setup().get();
		assertEquals(2, list.listV.getAdapter().getCount());
		View row = list.listV.getAdapter().getView(0, null, list.listV);
		assertEquals("วันสิ้นสุดกรมธรรม์ :     " + db.getAllData().get(0).getDayExpirationDate(),
				((TextView) row.findViewById(R.id.text_description)).getText().toString());

		// The detail screen is built from the intent the tap started, so that intent must carry
		// everything for a read-only view. It must show the name, the notice of 7 days (7 * DAY
		// divided by DAY) and the expiry, with editing off and the save button gone.
		list.listV.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		NotificationDetail detail = Robolectric.buildActivity(NotificationDetail.class, open).setup().get();
		assertEquals("Car", text(detail, R.id.editText1));
		assertEquals("7", text(detail, R.id.editText6));
		assertEquals(db.getAllData().get(1).getDayExpirationDate(), text(detail, R.id.textExpireDate));
		assertFalse(detail.findViewById(R.id.editText1).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.button1).getVisibility());

		// The long-click listener is called directly. The positive answer then deletes row 0,
		// which must leave only Car in both the list and the database.
		list.listV.getOnItemLongClickListener().onItemLongClick(list.listV, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.listV.getAdapter().getCount());
		assertEquals("Car", db.getAllData().get(0).getInsuranceName());

		// imageView2 must open an empty form, which is an intent with no extras at all.
		list.findViewById(R.id.imageView2).performClick();
		assertTrue(shadowOf(list).getNextStartedActivity().getExtras() == null);
	}

	@Test
	public void bootAndTimeChangesArmOneAlarmAtTheNearestFutureExpiry() {
		// Past lies before NOW and must never be armed. Later is armed by the first broadcast,
		// then Next is saved closer to NOW and must win.
		long now = NOW;
		save("Past", now - DAY);
		save("Later", now + 30 * DAY);
		app.sendBroadcast(new Intent("com.calendar.action.setcalendar"));
		shadowOf(Looper.getMainLooper()).idle();
		save("Next", now + 3 * DAY);
		// After each of these four actions, exactly one alarm must be set: at Next's expiry, with
		// "Next" in the NAME extra. The count of one shows that setting again replaces the alarm
		// rather than adding another.
		for (String action : new String[] { "com.calendar.action.setcalendar", "android.intent.action.BOOT_COMPLETED",
				"android.intent.action.TIME_SET", "android.intent.action.ACTION_TIME_CHANGED" }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
			assertEquals(action, 1, armed.size());
			assertEquals(now + 3 * DAY, armed.get(0).triggerAtTime);
			assertEquals("Next", shadowOf(armed.get(0).operation).getSavedIntent().getStringExtra("NAME"));
		}

		// Deleting every row except Past leaves only an expiry before NOW, so after the broadcast
		// no alarm may remain.
		for (DataNotification row : db.getAllData()) {
			if (!row.getInsuranceName().equals("Past")) {
				db.DelDatabase(row.getId());
			}
		}
		app.sendBroadcast(new Intent("com.calendar.action.setcalendar"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void theAlarmPostsTheNoticeThatOpensTheForm() {
		save("Car", NOW + 3 * DAY);
		app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idle();
		// Firing the armed alarm must post notice id 1. Its text names the policy and its expiry,
		// and tapping it opens NotificationDetail.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		android.app.Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("กรมธรรม์ Car จะสิ้นสุดในวันที่ " + db.getAllData().get(0).getDayExpirationDate(),
				notice.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
		assertEquals(NotificationDetail.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
