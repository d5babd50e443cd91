/*
 * Drives the home screen and the promotion detail screen under Robolectric, using the local server
 * that StubServer starts. Each test builds a fresh activity and calls StubServer.waitFor before it
 * asserts anything, so the main looper and the background loads have finished filling the screen.
 * The tests then check the counts and texts shown, and which intent each tap starts. Every
 * expected count, text and id comes from that server's data, so a change to its data file means
 * changing these numbers too.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Runs once per class. StubServer.start returns at once when a server pid is already recorded,
	 * so all the test classes share one server process.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Opens PromotionDetail with the given id extra. It waits until the header text is not empty,
	 * which is the helper's sign that the detail load has arrived.
	 */
	private static PromotionDetail detail(int id) throws Exception {
		Intent intent = new Intent().putExtra("id", id);
		PromotionDetail detail = Robolectric.buildActivity(PromotionDetail.class, intent).setup().get();
		StubServer.waitFor(() -> detail.textHeader.getText().length() > 0);
		return detail;
	}

	@Test
	public void startShowsNewsApartFromPromotions() throws Exception {
		Promotion home = Robolectric.buildActivity(Promotion.class).setup().get();
		// Only the promotion adapter is used as the ready signal, so the news list is expected to
		// be filled by that point too.
		StubServer.waitFor(() -> home.listPromotion.getAdapter() != null);
		assertEquals(2, home.listNew.getAdapter().getCount());
		assertEquals(4, home.listPromotion.getAdapter().getCount());
		// getView with a null convertView builds row 1 fresh, so its header can be read without
		// the list being laid out.
		View row = home.listNew.getAdapter().getView(1, null, home.listNew);
		assertEquals("ข่าว: เวลาทำการช่วงปีใหม่", ((TextView) row.findViewById(pixilla.application.acs.R.id.text_header)).getText().toString());

		// In the server's data, promotion row 0 stands for id 3, which is why the started intent
		// must carry 3.
		home.listPromotion.performItemClick(null, 0, 0);
		assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void promotionDetailShowsTitlePhoneAndDescriptionAndCallsAndShares() throws Exception {
		PromotionDetail detail = detail(3);
		assertEquals("ประกันรถยนต์ชั้น 1 ลด 15%", detail.textHeader.getText().toString());
		assertEquals("0-2000-0000 กด 1", detail.textTel.getText().toString());
		assertTrue(shadowOf(detail.webV).getLastLoadDataWithBaseURL().data.contains("ผ่อน 0% 10 เดือน"));

		detail.imageTel.performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0-2000-0000", call.getDataString());

		detail.btnShare.performClick();
		// The share tap starts a chooser. The real share intent travels inside it as EXTRA_INTENT,
		// so the text is read from that inner intent.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.insurer.example/promo/3", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void promotionBuyButtonGoesByTypeid() throws Exception {
		// Id 1 is expected to behave as news: it gets a different phone label and a hidden buy
		// button, so no buy tap is tried on it.
		PromotionDetail news = detail(1);
		assertEquals("0-2000-0000 กด 0", news.textTel.getText().toString());
		assertEquals(View.INVISIBLE, news.imageBuy.getVisibility());

		// Each row holds a promotion id, the activity its buy button must open, and the url extra
		// that activity must get, or null when none is passed.
		String[][] expected = { { "3", Calculate.class.getName(), null },
				{ "4", BuyPoRoBo.class.getName(), null },
				{ "5", ShowWebView.class.getName(), "https://www.insurer.example/app/index.php/json/extendform" },
				{ "6", ShowWebView.class.getName(), "https://www.insurer.example/app/index.php/json/getinsurancerate/6" } };
		for (String[] e : expected) {
			PromotionDetail detail = detail(Integer.parseInt(e[0]));
			detail.imageBuy.performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			assertEquals(e[1], next.getComponent().getClassName());
			assertEquals(e[2], next.getStringExtra("url"));
		}
	}

	@Test
	public void backAsksExitAndYesClosesTheApp() throws Exception {
		Promotion home = Robolectric.buildActivity(Promotion.class).setup().get();
		StubServer.waitFor(() -> home.listPromotion.getAdapter() != null);
		// Back is given by calling onKeyDown directly. The confirmation it raises is then picked
		// up as the latest AlertDialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the button's handling run before isFinishing is read. The
		// negative answer must leave the screen open, and the positive answer, below, must finish
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
