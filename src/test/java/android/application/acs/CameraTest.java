/*
 * Robolectric test that CameraAndSDcard shows a picture 480 pixels wide whether it comes from the
 * gallery or the camera. The gallery path goes through a chooser and reads the picked content Uri.
 * The camera path writes the photo file, recreates the screen as the system may while the camera
 * is open, then delivers the result.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pixilla.application.acs.R;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void galleryAndCameraPicturesShow480Wide() throws Exception {
		ActivityController<CameraAndSDcard> started = Robolectric.buildActivity(CameraAndSDcard.class).setup();
		CameraAndSDcard screen = started.get();
		ImageView image = screen.findViewById(R.id.image);

		screen.findViewById(R.id.sdcard).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The sdcard button starts a chooser wrapping an ACTION_GET_CONTENT intent.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// The content resolver serves the 1920x1080 JPEG bytes for the picked Uri.
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture.toByteArray()));
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// 1920x1080 scaled to width 480 gives 480x270, so the aspect ratio is kept.
		assertEquals(480, shown.getWidth());
		assertEquals(270, shown.getHeight());

		Robolectric.setupContentProvider(BuyTest.MediaProvider.class, MediaStore.AUTHORITY);
		screen.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The 320x240 file is written after the camera intent starts, where the camera would save
		// it; it is scaled up to 480 wide below.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(Environment.getExternalStorageDirectory(), "Pic.jpg"));
		// The system recreates the screen while the camera app is open.
		screen = started.recreate().get();
		// Request code 1 is the camera's; the null data matches a camera that only writes its
		// file.
		shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(480, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
	}
}
