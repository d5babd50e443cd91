/*
 * Stops StubServer and opens each loading screen in turn, waiting for its warning dialog; the
 * server is started again afterwards so the other test classes still find it.
 */
package android.application.acs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** With no server answering, every screen that loads from it says so. */
@RunWith(RobolectricTestRunner.class)
public class FailureTest {

	@Test
	public void everyLoadingScreenWarnsWhenTheServerDoesNotAnswer() throws Exception {
		StubServer.stop();
		try {
			for (Class<? extends Activity> screen : java.util.List.of(Promotion.class, PromotionDetail.class, Product.class,
					ProductDetail.class, BuyProduct.class, EmergencyCall.class, ShowMap.class, Calculate.class)) {
				// The id extra 3 gives the detail screens something to load.
				Robolectric.buildActivity(screen, new Intent().putExtra("id", 3)).setup();
				StubServer.waitFor(() -> {
					AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
					return alert.isShowing() && "Warning internet connection".equals(String.valueOf(shadowOf(alert).getMessage()));
				});
				// Dismissing lets the next wait see only the next screen's dialog.
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
		} finally {
			StubServer.start();
		}
	}
}
