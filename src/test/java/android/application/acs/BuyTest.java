/*
 * Robolectric tests of the buy flow against StubServer, started once for the class. The package
 * screen passes its car number to the order form; the form refuses the order until every text
 * field and both photo slots are filled, then posts it and opens a page whose URL ends in the
 * order id. The test reads what the stub server saved under the stub.orders directory.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import pixilla.application.acs.R;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	/**
	 * Every text field of the form; the order test fills each one with a distinct value.
	 */
	private static final int[] FIELDS = { R.id.txt_mr_or_mrs, R.id.txt_name, R.id.txt_lastname, R.id.txt_phonenumber,
			R.id.txt_email, R.id.txt_address1, R.id.txt_region, R.id.txt_district, R.id.txt_province, R.id.txt_code };

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The device's media store, which the camera intent of a file: Uri asks to scan the file. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A 960x540 photo where the camera writes it, taken through the slot's Take Picture button; when
	 * recreated, the system recreates the form while the camera app is open. Returns the form.
	 */
	static BuyPoRoBoDetail takePhoto(ActivityController<BuyPoRoBoDetail> form, int slot, boolean recreated) throws Exception {
		BuyPoRoBoDetail screen = form.get();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// A blank 960x540 JPEG is written as Pic.jpg before the click, so the file exists when the
		// result arrives.
		ImageIO.write(new BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(Environment.getExternalStorageDirectory(), "Pic.jpg"));
		screen.findViewById(slot).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the work the dialog button posted, so the camera intent has been started before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Recreating before the result checks that the form still knows which slot the photo
		// belongs to.
		if (recreated) {
			screen = form.recreate().get();
		}
		shadowOf(screen).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		// The form shows the 960-wide photo at 480, half its width.
		assertEquals(480, ((BitmapDrawable) ((ImageView) screen.findViewById(slot)).getDrawable()).getBitmap().getWidth());
		return screen;
	}

	/**
	 * Clicks Next and returns the latest dialog's message, or null when that dialog is not
	 * showing; dismissing it keeps the next call from seeing it again.
	 */
	private static String alert(Activity screen) {
		screen.findViewById(R.id.btn_next).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
		alert.dismiss();
		return message;
	}

	@Test
	public void packagesShowTheirPricesAndOpenTheFormWithTheirCar() {
		BuyPoRoBo packages = Robolectric.buildActivity(BuyPoRoBo.class).setup().get();
		// The second package shows 967.28, and its button passes car "2" to the form.
		assertEquals("967.28", text(packages, R.id.text_price_porobo_car2));
		packages.findViewById(R.id.btn_porobo_car2).performClick();
		Intent form = shadowOf(packages).getNextStartedActivity();
		assertEquals("2", form.getStringExtra("car"));

		BuyPoRoBoDetail detail = Robolectric.buildActivity(BuyPoRoBoDetail.class, form).setup().get();
		// The form shows the price with its unit, the car name and the car_org4 picture, all taken
		// from the intent.
		assertEquals("967.28 บาท", text(detail, R.id.price_car));
		assertEquals("รถกระบะ", text(detail, R.id.text_car));
		assertEquals(R.drawable.car_org4, shadowOf(((ImageView) detail.findViewById(R.id.img_car)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void orderNeedsEveryFieldAndBothPhotosThenPostsThemAndOpensTheOrder() throws Exception {
		Intent form = new Intent().putExtra("price", "645.21").putExtra("car", "1");
		ActivityController<BuyPoRoBoDetail> started = Robolectric.buildActivity(BuyPoRoBoDetail.class, form).setup();
		// The licence photo is taken across a recreation, so detail is the new activity, and
		// started.get() now returns it too.
		BuyPoRoBoDetail detail = takePhoto(started, R.id.driver_licence, true);
		for (int id : FIELDS) {
			((EditText) detail.findViewById(id)).setText("สมชาย " + id);
		}
		// Every field is filled but the register photo is missing, so the order is still refused
		// with the alert.
		assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", alert(detail));
		takePhoto(started, R.id.register, false);
		((EditText) detail.findViewById(R.id.txt_email)).setText(" ");
		assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", alert(detail));
		((EditText) detail.findViewById(R.id.txt_email)).setText("somchai@example.com");

		detail.findViewById(R.id.btn_next).performClick();
		// The post runs in the background; this waits until the form has started the order page.
		StubServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		String url = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.startsWith("https://www.insurer.example/acsimb/index.php/json/order/"));
		// The order id is the last path segment of that URL and names the stub server's folder for
		// this order.
		String id = url.substring(url.lastIndexOf('/') + 1);
		String order = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.orders"), id, "order.txt")), StandardCharsets.UTF_8);
		// The saved order carries the name field and the price from the intent extra, and a
		// non-empty image2.jpg shows a photo reached the server.
		assertTrue(order, order.contains("firstname: สมชาย " + R.id.txt_name) && order.contains("price: 645.21"));
		assertTrue(Paths.get(System.getProperty("stub.orders"), id, "image2.jpg").toFile().length() > 0);
	}

	@Test
	public void clearEmptiesTheForm() {
		BuyPoRoBoDetail detail = Robolectric.buildActivity(BuyPoRoBoDetail.class).setup().get();
		((EditText) detail.findViewById(R.id.txt_name)).setText("x");
		detail.findViewById(R.id.btn_clear).performClick();
		assertEquals("", text(detail, R.id.txt_name));
		// A form started without extras still sets up with no car, and clear works on it.
		assertNull(detail.getIntent().getStringExtra("car"));
	}
}
