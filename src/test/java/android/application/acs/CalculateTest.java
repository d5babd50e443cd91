/*
 * Robolectric tests of the car quote screen and the two web screens. Calculate loads its year and
 * brand lists from StubServer, then models for the chosen brand and sub models for the chosen
 * model, each step waiting on the previous one; only then does Calculate open ShowWebView with a
 * POST of the choices. Both web screens stay on the server's own site, block other hosts and read
 * the gotonextpage address as a jump to Calculate.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Spinner;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pixilla.application.acs.R;

/** The car quote and the web pages that show rates and orders. */
@RunWith(RobolectricTestRunner.class)
public class CalculateTest {
	private static final String RATE = "https://www.insurer.example/acsimb/index.php/json/getinsurancerate_car";

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Index of item in the spinner's list, or an AssertionError naming the missing item.
	 */
	private static int position(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError(item + " not in the list");
	}

	/**
	 * The web screens put their WebView as the first child of template_center.
	 */
	private static WebView web(Activity screen) {
		return (WebView) ((ViewGroup) screen.findViewById(R.id.template_center)).getChildAt(0);
	}

	@Test
	public void quoteLoadsItsListsInAChainAndCalculatePostsTheChoices() throws Exception {
		Calculate quote = Robolectric.buildActivity(Calculate.class).setup().get();
		Spinner year = quote.findViewById(R.id.year_car), brand = quote.findViewById(R.id.brand_car),
				model = quote.findViewById(R.id.model_car), money = quote.findViewById(R.id.money_limit_car);
		// The lists arrive asynchronously, so wait until the chained loads have set a model
		// adapter.
		StubServer.waitFor(() -> model.getAdapter() != null);
		assertEquals("2024", year.getItemAtPosition(0));
		assertEquals(3, year.getCount());
		assertEquals(4, brand.getCount());
		// Before a brand and model are picked, Calculate opens no page.
		quote.findViewById(R.id.btn_calculate_interest).performClick();
		assertNull(shadowOf(quote).getNextStartedActivity());

		brand.setSelection(position(brand, "Toyota"));
		// Picking a brand reloads the model list, four entries for Toyota here, and picking a
		// model loads its one sub model into money_limit_car.
		StubServer.waitFor(() -> model.getCount() == 4);
		model.setSelection(position(model, "Corolla Altis"));
		StubServer.waitFor(() -> money.getAdapter() != null && money.getCount() == 1);
		assertEquals("1.8 Hybrid", money.getItemAtPosition(0));

		ImageView store = quote.findViewById(R.id.repair_store), garage = quote.findViewById(R.id.repair_garage);
		// Once the lists have loaded, a garage click leaves product_store_h on the store image and
		// plain product_garage on the garage image.
		garage.performClick();
		assertEquals(R.drawable.product_store_h, shadowOf(store.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.product_garage, shadowOf(garage.getDrawable()).getCreatedFromResId());

		quote.findViewById(R.id.btn_calculate_interest).performClick();
		Intent page = shadowOf(quote).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.insurer.example/acsimb/index.php/json/precalculate", page.getStringExtra("url"));
		assertEquals("post", page.getStringExtra("request"));
		// Each value is URL-encoded as UTF-8, so the Thai text is percent-escaped and spaces
		// become '+', as in Corolla+Altis and 1.8+Hybrid.
		assertEquals("cmi=1&cartype=" + URLEncoder.encode("รถเก๋ง", "UTF-8") + "&classtype=" + URLEncoder.encode("ซ่อมอู่", "UTF-8")
				+ "&brand=Toyota&model=Corolla+Altis&submodel=1.8+Hybrid&year=2024&type=1", page.getStringExtra("content"));

		Spinner classType = quote.findViewById(R.id.kind_insure);
		classType.setSelection(position(classType, "2+"));
		// Choosing class 2+ sets the store image back to product_store and changes the posted
		// classtype; the '+' of 2+ is sent as %2B.
		StubServer.waitFor(() -> shadowOf(store.getDrawable()).getCreatedFromResId() == R.drawable.product_store);
		quote.findViewById(R.id.btn_calculate_interest).performClick();
		String content = shadowOf(quote).getNextStartedActivity().getStringExtra("content");
		assertTrue(content, content.contains("&classtype=" + URLEncoder.encode("ซ่อมห้าง", "UTF-8") + "&") && content.endsWith("&type=2%2B"));
	}

	@Test
	public void garageRepairCannotBeChosenBeforeClassOneIsSelected() throws Exception {
		Calculate quote = Robolectric.buildActivity(Calculate.class).setup().get();
		ImageView store = quote.findViewById(R.id.repair_store), garage = quote.findViewById(R.id.repair_garage);
		// Right after setup, before the lists load, the garage click sets product_garage_h and
		// leaves the store at product_store.
		garage.performClick();
		assertEquals(R.drawable.product_store, shadowOf(store.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.product_garage_h, shadowOf(garage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void webPageLoadsByGetAndFollowsOnlyLinksOnItsOwnSite() {
		Intent intent = new Intent().putExtra("url", RATE).putExtra("index", 3);
		ShowWebView screen = Robolectric.buildActivity(ShowWebView.class, intent).setup().get();
		WebView web = web(screen);
		assertEquals(RATE, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// false lets the WebView follow a link on the server's own site; true blocks other hosts,
		// and no screen is started for them.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.insurer.example/acsimb/index.php/json/getinsurancerate/4"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// gotonextpage is not a page but a signal to open the quote screen.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://gotonextpage/"));
		assertEquals(Calculate.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void calculationPagePostsOpensTheQuoteAndBackReturnsHome() {
		Intent intent = new Intent().putExtra("url", RATE).putExtra("index", 4).putExtra("request", "post").putExtra("content", "cmi=1");
		CalculationActivity screen = Robolectric.buildActivity(CalculationActivity.class, intent).setup().get();
		WebView web = web(screen);
		// No URL was loaded by GET, because this screen was asked for a POST with its content.
		assertNull(shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, RATE + "?page=2"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://gotonextpage/"));
		assertEquals(Calculate.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Back on this screen opens Promotion and finishes it.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Promotion.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
