package android.application.acs;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void startShowsNewsApartFromPromotions() throws Exception {
		Promotion home = Robolectric.buildActivity(Promotion.class).setup().get();
		StubServer.waitFor(() -> home.listPromotion.getAdapter() != null);
		assertEquals(2, home.listNew.getAdapter().getCount());
		assertEquals(4, home.listPromotion.getAdapter().getCount());
	}
}
