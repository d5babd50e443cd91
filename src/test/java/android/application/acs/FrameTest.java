/*
 * Robolectric tests of the frame that Template puts around each screen: the tab row, the slide-out
 * menu opened by the header, and the menu's list rows. Helpers read the resource a view's drawable
 * was made from and click a view, returning the activity it started.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pixilla.application.acs.R;

/** The frame of util/Template around every screen, and the screens only its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	private static int image(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns null when the click started nothing.
	 */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void tabsOpenTheirScreensAndTheCurrentTabIsHighlighted() {
		BuyPoRoBo screen = Robolectric.buildActivity(BuyPoRoBo.class).setup().get();
		// On BuyPoRoBo the buy tab shows its _h drawable, and the promotion tab shows its plain
		// one.
		assertEquals(R.drawable.main_button_promotion, image(screen, R.id.promotion));
		assertEquals(R.drawable.main_button_buy_product_h, image(screen, R.id.buy_product));

		// The current tab starts nothing; the other tabs open their screens, the calculate tab a
		// CalculationActivity on the rate URL, and leaving finishes the screen.
		assertNull(click(screen, R.id.buy_product));
		assertEquals(Promotion.class.getName(), click(screen, R.id.promotion).getComponent().getClassName());
		assertEquals(Product.class.getName(), click(screen, R.id.product).getComponent().getClassName());
		Intent calculate = click(screen, R.id.calculate);
		assertEquals(CalculationActivity.class.getName(), calculate.getComponent().getClassName());
		assertEquals("https://www.insurer.example/acsimb/index.php/json/getinsurancerate_car", calculate.getStringExtra("url"));
		assertTrue(screen.isFinishing());

		ContactUs other = Robolectric.buildActivity(ContactUs.class).setup().get();
		// From a screen other than BuyPoRoBo, the buy tab opens BuyProduct.
		assertEquals(BuyProduct.class.getName(), click(other, R.id.buy_product).getComponent().getClassName());
	}

	/** Runs a smooth scroll to its end, as drawing frames would: the host here draws none. */
	private static void animate(View scroll) {
		// 60 frames of 16 ms, about one second of animation.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			scroll.computeScroll();
		}
	}

	@Test
	public void headerButtonSlidesTheMenuInAndOut() {
		AboutUs screen = Robolectric.buildActivity(AboutUs.class).setup().get();
		// Runs the global-layout listener of MyHorizontalScrollView and the scrollTo that it
		// posts.
		shadowOf(Looper.getMainLooper()).idle();
		View scroll = screen.findViewById(R.id.scroll);
		View menu = screen.findViewById(R.id.menu);
		View header = screen.findViewById(R.id.main_info);
		// The menu takes the width left beside the header, the app takes the full width, and the
		// start scroll equals the menu width, so the app is in view.
		assertEquals(scroll.getWidth() - header.getWidth(), menu.getWidth());
		assertEquals(screen.findViewById(R.id.app).getWidth(), scroll.getWidth());
		assertEquals(menu.getWidth(), scroll.getScrollX());

		// Each header click scrolls between 0, with the menu shown, and the menu width, with the
		// app shown.
		header.performClick();
		animate(scroll);
		assertEquals(0, scroll.getScrollX());
		header.performClick();
		animate(scroll);
		assertEquals(menu.getWidth(), scroll.getScrollX());
	}

	@Test
	public void menuRowsOpenTheirScreens() {
		ContactUs screen = Robolectric.buildActivity(ContactUs.class).setup().get();
		ListView menu = screen.findViewById(R.id.listview_menu);
		Class<?>[] expected = { EmergencyCall.class, Notification.class, ShowMap.class, AboutUs.class, ContactUs.class };
		for (int i = 0; i < expected.length; i++) {
			// Clicks row i with id i and no row view; the rows map in order to the five screens.
			menu.performItemClick(null, i, i);
			assertEquals(expected[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutUsAndContactUsShowTheirTextInTheFrame() {
		for (Class<? extends Activity> screen : java.util.List.of(AboutUs.class, ContactUs.class)) {
			ViewGroup centre = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.template_center);
			// The frame's centre holds the screen's layout, and its first child is the text
			// checked.
			String text = ((TextView) ((ViewGroup) centre.getChildAt(0)).getChildAt(0)).getText().toString();
			assertTrue(text, text.contains(screen == AboutUs.class ? "Contoso" : "0-2000-0000"));
		}
	}
}
