/*
 * Exercises the product list, the product detail and the buy-product list against the server that
 * StubServer starts. The list test covers loading, filtering on typed text and clearing the
 * filter. The detail tests check the fields shown, the call and share taps, and which screen the
 * buy button opens for each product id. The last test covers the buy list's taps and its back key.
 * Every check that depends on a load comes after StubServer.waitFor, and the expected values
 * follow the server's data.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.application.acs.data.DataProduct;
import android.content.Intent;
import android.view.KeyEvent;

import com.facebook.android.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Opens ProductDetail with the id extra and waits for a non-empty header, which is how the
	 * helper tells that the product load is in.
	 */
	private static ProductDetail detail(int id) throws Exception {
		ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, new Intent().putExtra("id", id)).setup().get();
		StubServer.waitFor(() -> detail.textHeader.getText().length() > 0);
		return detail;
	}

	@Test
	public void productListLoadsFiltersAsTypedAndOpensTheDetail() throws Exception {
		Product list = Robolectric.buildActivity(Product.class).setup().get();
		// Building the list is expected to set the static Utility.mFacebook. The Facebook client
		// here signs no one in, so only that the object exists is checked.
		assertNotNull(Utility.mFacebook);
		StubServer.waitFor(() -> list.listV.getAdapter() != null);
		assertEquals(4, list.listV.getAdapter().getCount());
		assertEquals("https://www.insurer.example/app/images/car.png", ((DataProduct) list.listV.getAdapter().getItem(0)).getThumb());

		// The wait polls for a count of one rather than reading it at once, so the filtered rows
		// may land after a later looper pass. Row 0 of that filtered list must be product 14.
		list.editText.setText("TRAVEL");
		StubServer.waitFor(() -> list.listV.getAdapter().getCount() == 1);
		list.listV.performItemClick(null, 0, 0);
		assertEquals(14, shadowOf(list).getNextStartedActivity().getIntExtra("id", 0));

		// Clearing the text must bring all four rows back.
		list.editText.setText("");
		StubServer.waitFor(() -> list.listV.getAdapter().getCount() == 4);
	}

	@Test
	public void productDetailShowsTheProductCallsAndShares() throws Exception {
		ProductDetail detail = detail(11);
		assertEquals("ประกันรถยนต์", detail.textHeader.getText().toString());
		assertEquals("ชั้น 1, 2+, 3+ และ 3", detail.textDescription.getText().toString());
		assertTrue(shadowOf(detail.webV).getLastLoadDataWithBaseURL().data.contains("ซ่อมห้างหรือซ่อมอู่"));

		detail.imageTel.performClick();
		assertEquals("tel:0-2000-0000", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.btnShare.performClick();
		// As on the promotion screen, the share tap starts a chooser whose EXTRA_INTENT carries
		// the text.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.insurer.example/product/11", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void productBuyButtonGoesByCategoryid() throws Exception {
		// Each row holds a product id, the class its buy button opens and the url extra. Product
		// 12 goes to BuyPoRoBo with no url, while 11 and 13 go to ShowWebView with rate pages that
		// differ by category.
		String[][] expected = {
				{ "11", ShowWebView.class.getName(), "https://www.insurer.example/mobile/index.php/json/getinsurancerate_car" },
				{ "12", BuyPoRoBo.class.getName(), null },
				{ "13", ShowWebView.class.getName(), "https://www.insurer.example/mobile/index.php/json/getinsurancerate/3" } };
		for (String[] e : expected) {
			ProductDetail detail = detail(Integer.parseInt(e[0]));
			detail.imageBuy.performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			assertEquals(e[1], next.getComponent().getClassName());
			assertEquals(e[2], next.getStringExtra("url"));
		}
	}

	@Test
	public void buyProductListGoesByCategoryidAndBackReturnsHome() throws Exception {
		BuyProduct list = Robolectric.buildActivity(BuyProduct.class).setup().get();
		StubServer.waitFor(() -> list.listV.getAdapter() != null);
		assertEquals(3, list.listV.getAdapter().getCount());
		String[][] expected = {
				{ ShowWebView.class.getName(), "https://www.insurer.example/acsimb/index.php/json/getinsurancerate_car" },
				{ BuyPoRoBo.class.getName(), null },
				{ ShowWebView.class.getName(), "https://www.insurer.example/acsimb/index.php/json/getinsurancerate/4" } };
		for (int i = 0; i < expected.length; i++) {
			// The position is passed as both position and id. getNextStartedActivity takes each
			// started intent before the next tap, so the expected rows must follow list order.
			list.listV.performItemClick(null, i, i);
			Intent next = shadowOf(list).getNextStartedActivity();
			assertEquals(expected[i][0], next.getComponent().getClassName());
			assertEquals(expected[i][1], next.getStringExtra("url"));
		}

		// On this list, back is expected to start Promotion and finish the screen, with no exit
		// question like the one the home screen asks.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Promotion.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}
}
